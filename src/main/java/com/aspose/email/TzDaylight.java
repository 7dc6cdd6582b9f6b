package com.aspose.email;

/**
 * DAYLIGHT observance built from a zone's own rules.
 */
class TzDaylight extends DaylightComponent
{
    public TzDaylight(PropertyList properties)
    {
        // Takes the observance's properties as given and adds nothing.
        super(properties);
    }
}
