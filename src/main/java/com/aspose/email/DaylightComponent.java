package com.aspose.email;

/**
 * DAYLIGHT observance of a time zone.
 */
class DaylightComponent extends TimeZoneComponent
{
    public DaylightComponent(PropertyList properties)
    {
        // DAYLIGHT is the iCalendar sub-component of VTIMEZONE in RFC 5545.
        super("DAYLIGHT", properties);
    }
}
