package com.aspose.email;

public class MailMessageCollection extends com.aspose.email.system.collections.generic.List<MailMessage>
{
}
