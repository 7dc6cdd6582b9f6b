package com.aspose.email;

/**
 * RDATE property: dates added to a recurrence.
 */
class RdateProperty extends DateListProperty
{
    public RdateProperty(ParameterList parameters, String value)
    {
        super("RDATE", parameters);
        // The text goes through setValue after the name and parameters are set.
        setValue(value);
    }
}
