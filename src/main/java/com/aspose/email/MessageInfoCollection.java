package com.aspose.email;

public class MessageInfoCollection extends com.aspose.email.system.collections.generic.List<MessageInfo>
{
}
