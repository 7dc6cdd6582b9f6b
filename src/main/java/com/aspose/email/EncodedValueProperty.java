package com.aspose.email;

/**
 * A parameter of an iCalendar property with a given name and value, written NAME=value
 * (X-FILENAME=name.txt, say).
 */
class EncodedValueProperty extends Parameter
{
    private final String value;

    EncodedValueProperty(String name, String value)
    {
        super(name);
        // Stored as given, null included; getValue returns it unchanged.
        this.value = value;
    }

    @Override
    protected String getValue()
    {
        return value;
    }
}
