package com.aspose.email;

/**
 * PRIORITY property: 0 for undefined, then 1 (highest) to 9 (lowest).
 */
class PriorityProperty extends ValueProperty
{
    public PriorityProperty(int value)
    {
        // Kept as text with no range check, so values outside 0 to 9 are written as given.
        super("PRIORITY", null, Integer.toString(value));
    }

    public PriorityProperty(ParameterList parameters, String value)
    {
        super("PRIORITY", parameters, value);
    }
}
