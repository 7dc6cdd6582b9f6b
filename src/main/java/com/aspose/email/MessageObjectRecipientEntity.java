/*
 * Holds one recipient's property collection and exposes it through the property-container
 * interface, so recipients are read like other containers.
 */
package com.aspose.email;

/**
 * A recipient of a message object.
 */
final class MessageObjectRecipientEntity implements IMessageObjectPropertyContainer
{
    private final MessageObjectPropertiesCollection properties;

    MessageObjectRecipientEntity(MessageObjectPropertiesCollection properties)
    {
        // Keeps the caller's collection itself, so later changes to it show through getProperties.
        this.properties = properties;
    }

    public MessageObjectPropertiesCollection getProperties()
    {
        return properties;
    }
}
