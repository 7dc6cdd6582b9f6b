package com.aspose.email;

/**
 * COMPLETED property: when a to-do was completed.
 */
class CompletedProperty extends DateTimeProperty
{
    public CompletedProperty(ParameterList parameters, String value)
    {
        super("COMPLETED", parameters);
        // The value is set through setValue, after the name and parameters.
        setValue(value);
    }
}
