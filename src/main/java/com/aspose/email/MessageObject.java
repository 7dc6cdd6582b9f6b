package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

/**
 * A message as its properties, recipients and attachments, read from or written to an MSG
 * storage.
 */
final class MessageObject implements IMessageObjectPropertyContainer
{
    private final MessageObjectPropertiesCollection properties;
    private final MessageObjectRecipientsCollection recipients;
    private final MessageObjectAttachmentsCollection attachments;

    MessageObject(MessageObjectPropertiesCollection properties, MessageObjectRecipientsCollection recipients,
            MessageObjectAttachmentsCollection attachments)
    {
        this.properties = properties;
        this.recipients = recipients;
        this.attachments = attachments;
    }

    public MessageObjectPropertiesCollection getProperties()
    {
        return properties;
    }

    MessageObjectRecipientsCollection getRecipients()
    {
        return recipients;
    }

    MessageObjectAttachmentsCollection getAttachments()
    {
        return attachments;
    }

    /**
     * Gets the code page of 8-bit strings: the internet code page, else the message code page,
     * else the default one.
     */
    int getCodepage()
    {
        // The internet code page comes first, then the message code page.
        MessageObjectProperty property = properties.tryGetValue(0x3FDE0003L);
        if (property == null)
        {
            property = properties.tryGetValue(0x3FFD0003L);
        }
        // If the first property exists but holds 0 or less, the second is not tried and the
        // default code page is used.
        return property != null && property.toInt() > 0 ? property.toInt() : MessageEncoder.getDefault().getCodePage();
    }
}
