package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

/**
 * Settings a message's headers read: the encoding for non-ASCII header text.
 */
class MessageOptions
{
    private final MessageEncoder encoding;

    MessageOptions()
    {
        this(null);
    }

    MessageOptions(MessageEncoder encoding)
    {
        // May be null. The encoding cannot change once the options are built.
        this.encoding = encoding;
    }

    /**
     * Null means the default charset is used.
     */
    MessageEncoder getEncoding()
    {
        return encoding;
    }
}
