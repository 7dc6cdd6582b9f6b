package com.aspose.email;

/**
 * A part of a message object that holds properties: the message, a recipient, an attachment.
 */
interface IMessageObjectPropertyContainer
{
    /**
     * The properties held by this message, recipient or attachment part.
     */
    MessageObjectPropertiesCollection getProperties();
}
