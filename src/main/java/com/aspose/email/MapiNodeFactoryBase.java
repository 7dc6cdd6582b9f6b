package com.aspose.email;

/**
 * A reader factory whose readers of the properties stream, the recipients and the attachments
 * come from the three create methods.
 */
abstract class MapiNodeFactoryBase extends MapiPropertyFactory
{
    /**
     * Subclasses supply the three readers. The new*Reader overrides only delegate, so every call
     * gets whatever these return.
     */
    public abstract MapiPropertyFilter createPropertiesNode();

    public abstract MapiPropertyFilter createAttachmentsNode();

    public abstract MapiPropertyFilter createRecipientsNode();

    @Override
    public MapiPropertyFilter newPropertiesReader()
    {
        return createPropertiesNode();
    }

    @Override
    public MapiPropertyFilter newRecipientReader()
    {
        return createRecipientsNode();
    }

    @Override
    public MapiPropertyFilter newAttachmentReader()
    {
        return createAttachmentsNode();
    }
}
