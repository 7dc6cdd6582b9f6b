package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

/**
 * Base class of messages: the message's text encoding is what its headers use.
 */
public abstract class MessageBase extends MessageOptions
{
    abstract MessageEncoder getTextEncoding();

    abstract void setTextEncoding(MessageEncoder encoding);

    /**
     * Options use the message's own text encoding, so headers follow whatever encoding the message
     * is set to.
     */
    @Override
    MessageEncoder getEncoding()
    {
        return getTextEncoding();
    }
}
