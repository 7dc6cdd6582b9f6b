package com.aspose.email;

/**
 * PERCENT-COMPLETE property: how much of a to-do is done, 0 to 100.
 */
class PercentCompleteProperty extends ValueProperty
{
    public PercentCompleteProperty(int value)
    {
        // Kept as text with no range check, so 150 or -5 is written as given.
        super("PERCENT-COMPLETE", null, Integer.toString(value));
    }

    public PercentCompleteProperty(ParameterList parameters, String value)
    {
        super("PERCENT-COMPLETE", parameters, value);
    }

    /**
     * Gets the number; text that is not an integer gives 0.
     */
    public final int getPercentValue()
    {
        try
        {
            // Spaces around the number are allowed: " 42 " gives 42.
            return Integer.parseInt(getValue().trim());
        }
        catch (RuntimeException e)
        {
            return 0;
        }
    }
}
