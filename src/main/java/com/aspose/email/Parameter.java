package com.aspose.email;

/**
 * One named parameter of an iCalendar property, written as NAME=value.
 */
abstract class Parameter extends ICalParameter
{
    private final String name;

    protected Parameter(String name)
    {
        this.name = name;
    }

    /**
     * Gets the parameter name.
     */
    public final String getName()
    {
        return name;
    }

    /**
     * Returns NAME=value; a value holding ':', ';' or ',' is written in double quotes.
     */
    @Override
    public String toString()
    {
        // A null value is written as empty text, giving NAME=.
        String value = IcalText.toStringOrEmpty(getValue());
        // These characters separate names, parameters and values in a content line, so a value a,b
        // is written as NAME="a,b".
        if (value.indexOf(':') >= 0 || value.indexOf(';') >= 0 || value.indexOf(',') >= 0)
            value = IcalText.quote(value);
        return name + "=" + value;
    }
}
