package com.aspose.email;

/**
 * EXDATE property: dates taken out of a recurrence.
 */
class ExDateProperty extends DateListProperty
{
    public ExDateProperty(ParameterList parameters, String value)
    {
        super("EXDATE", parameters);
        // The base is built from the name and parameters first, then the date list is taken from
        // the text.
        setValue(value);
    }

    public ExDateProperty(DateValueList dates)
    {
        super("EXDATE", dates);
    }

    /**
     * Gets the dates.
     */
    public final DateValueList getDates()
    {
        // The same list the base class returns from getValues.
        return getValues();
    }
}
