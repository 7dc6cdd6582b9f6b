package com.aspose.email;

/**
 * Options of headers that belong to no message.
 */
final class MessageDefaults
{
    private MessageDefaults()
    {
    }

    /**
     * One shared instance built with the default charset.
     */
    static final MessageOptions DEFAULT_OPTIONS = new MessageOptions(CharsetDefaults.DEFAULT_CHARSET);
}
