package com.aspose.email;

/**
 * CALSCALE property: the calendar scale.
 */
class CalscaleProperty extends SimpleProperty
{
    public CalscaleProperty(ParameterList parameters, String value)
    {
        // The value is not checked; RFC 5545 defines only GREGORIAN.
        super("CALSCALE", parameters, value);
    }
}
