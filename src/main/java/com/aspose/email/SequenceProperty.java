package com.aspose.email;

/**
 * SEQUENCE property: the revision number of a component.
 */
class SequenceProperty extends ValueProperty
{
    public SequenceProperty(int value)
    {
        super("SEQUENCE", null, Integer.toString(value));
    }

    public SequenceProperty(ParameterList parameters, String value)
    {
        super("SEQUENCE", parameters, value);
    }

    /**
     * Gets the number; text that is not an integer gives 0.
     */
    public final int getSequenceNumber()
    {
        try
        {
            // A null value throws NullPointerException here, and text out of int range throws
            // NumberFormatException; the catch turns both into 0.
            return Integer.parseInt(getValue().trim());
        }
        catch (RuntimeException e)
        {
            return 0;
        }
    }
}
