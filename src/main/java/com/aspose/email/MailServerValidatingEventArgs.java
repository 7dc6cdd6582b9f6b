package com.aspose.email;

public class MailServerValidatingEventArgs extends com.aspose.email.system.EventArgs
{
}
