/*
 * Singleton factory for MAPI property filter nodes: it returns a PropertiesNode for properties and
 * a plain DefaultNode for both attachments and recipients, and callers reach it through
 * getInstance.
 */
package com.aspose.email;

class MapiNodeFactory extends MapiNodeFactoryBase
{
    public static MapiNodeFactory getInstance() {
        return INSTANCE;
    }

    private static final MapiNodeFactory INSTANCE = new MapiNodeFactory();

    private MapiNodeFactory(){
        
    }

    @Override
    public MapiPropertyFilter createPropertiesNode()
    {        
        return new PropertiesNode();
    }

    @Override
    public MapiPropertyFilter createAttachmentsNode()
    {
        return new DefaultNode();
    }

    @Override
    public MapiPropertyFilter createRecipientsNode()
    {
        return new DefaultNode();
    }
}
