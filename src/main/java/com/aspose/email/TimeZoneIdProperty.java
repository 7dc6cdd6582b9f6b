package com.aspose.email;

/**
 * TZID property: the id of a time zone definition.
 */
class TimeZoneIdProperty extends SimpleProperty
{
    public TimeZoneIdProperty(String value)
    {
        // No parameters: the list is passed as null.
        super("TZID", null, value);
    }

    public TimeZoneIdProperty(ParameterList parameters, String value)
    {
        super("TZID", parameters, value);
    }
}
