/*
 * Singleton factory that supplies the property, recipient and attachment readers: a
 * SizePropertyHandler for properties, and a MapiStreamPropertyWriter for each of the other two,
 * created anew on every call.
 */
package com.aspose.email;

class DefaultNodeFactory extends MapiPropertyFactory
{

    public static DefaultNodeFactory getDefault()
    {
        return instance;
    }

    public MapiPropertyFilter newPropertiesReader()
    {
        return new SizePropertyHandler();
    }

    public MapiPropertyFilter newRecipientReader()
    {
        return new MapiStreamPropertyWriter();
    }

    public MapiPropertyFilter newAttachmentReader()
    {
        return new MapiStreamPropertyWriter();
    }

    private static final DefaultNodeFactory instance = new DefaultNodeFactory();


    /**
     * Private, so that the instance returned by getDefault is the only one.
     */
    private DefaultNodeFactory()
    {
    }
}
