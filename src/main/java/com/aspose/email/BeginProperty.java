package com.aspose.email;

/**
 * BEGIN line that opens a component; the value is the component name.
 */
class BeginProperty extends SimpleProperty
{
    public BeginProperty(String value)
    {
        // The value is the component name, such as VCALENDAR or VEVENT.
        super("BEGIN", null, value);
    }
}
