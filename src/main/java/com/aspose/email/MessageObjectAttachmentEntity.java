/*
 * Pairs an attachment's property collection with either an embedded message object or custom
 * storage data, both set after construction by whoever reads or builds the attachment.
 */
package com.aspose.email;

/**
 * An attachment of a message object, with its embedded message or the streams of its custom
 * storage.
 */
final class MessageObjectAttachmentEntity implements IMessageObjectPropertyContainer
{
    private final MessageObjectPropertiesCollection properties;
    /**
     * Null until setEmbeddedMessage is called; set only for an attachment holding a message.
     */
    private MessageObject embeddedMessage;
    /**
     * Null until setCustomAttachmentStorageData is called.
     */
    private CustomAttachmentStorage customAttachmentStorageData;

    MessageObjectAttachmentEntity(MessageObjectPropertiesCollection properties)
    {
        this.properties = properties;
    }

    public MessageObjectPropertiesCollection getProperties()
    {
        return properties;
    }

    MessageObject getEmbeddedMessage()
    {
        return embeddedMessage;
    }

    void setEmbeddedMessage(MessageObject value)
    {
        embeddedMessage = value;
    }

    CustomAttachmentStorage getCustomAttachmentStorageData()
    {
        return customAttachmentStorageData;
    }

    void setCustomAttachmentStorageData(CustomAttachmentStorage value)
    {
        customAttachmentStorageData = value;
    }
}
