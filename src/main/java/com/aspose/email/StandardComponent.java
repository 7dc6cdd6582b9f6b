package com.aspose.email;

/**
 * STANDARD observance of a time zone.
 */
class StandardComponent extends TimeZoneComponent
{
    public StandardComponent(PropertyList properties)
    {
        // STANDARD is the name written on the component's BEGIN and END lines.
        super("STANDARD", properties);
    }
}
