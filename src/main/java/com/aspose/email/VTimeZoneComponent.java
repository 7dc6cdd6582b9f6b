package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * VTIMEZONE component: a time zone with its STANDARD and DAYLIGHT observances nested in it.
 */
class VTimeZoneComponent extends Component
{
    public VTimeZoneComponent(PropertyList properties, List<Component> observances)
    {
        // The observances become nested components, so STANDARD and DAYLIGHT are written inside
        // this VTIMEZONE.
        super("VTIMEZONE", properties, observances);
    }

    /**
     * Gets the TZID property.
     */
    public final TimeZoneIdProperty getTimeZoneId()
    {
        return (TimeZoneIdProperty) getProperty("TZID");
    }
}
