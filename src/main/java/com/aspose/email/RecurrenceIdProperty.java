package com.aspose.email;

/**
 * RECURRENCE-ID property: the original start of the occurrence a component replaces.
 */
class RecurrenceIdProperty extends DateTimeProperty
{
    public RecurrenceIdProperty(ParameterList parameters, String value)
    {
        super("RECURRENCE-ID", parameters);
        setValue(value);
    }

    public RecurrenceIdProperty(ValueObject dateTime)
    {
        super("RECURRENCE-ID");
        // Takes a date-time object instead of text. Both forms end in setValue.
        setValue(dateTime);
    }
}
