package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * A list of messages of a folder of a personal storage.
 */
public class MessageInfoCollection extends List<MessageInfo>
{
}
