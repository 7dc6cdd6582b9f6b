package com.aspose.email;

/**
 * Alternative description of an event, such as HTML text.
 */
class CalendarDescription extends ValueProperty
{
    public CalendarDescription(ParameterList parameters, String value)
    {
        // The property name is fixed; the parameters and value are passed on as given.
        super("X-ALT-DESC", parameters, value);
    }
}
