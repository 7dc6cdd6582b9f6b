package com.aspose.email;

/**
 * PERCENT-COMPLETE property: how much of a to-do is done, 0 to 100.
 */
class PercentCompleteProperty extends ICalProperty
{
    private int value;

    public PercentCompleteProperty(int value)
    {
        super("PERCENT-COMPLETE");
        this.value = value;
    }

    public PercentCompleteProperty(ParameterList parameters, String value)
    {
        super("PERCENT-COMPLETE", parameters);
        setValue(value);
    }

    /**
     * Gets the number.
     */
    public final int getPercentValue()
    {
        return value;
    }

    /**
     * Reads the number; text that is not an integer gives 0.
     */
    @Override
    protected void setValue(String value)
    {
        try
        {
            this.value = Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            this.value = 0;
        }
    }

    @Override
    protected String getValue()
    {
        return Integer.toString(value);
    }
}
