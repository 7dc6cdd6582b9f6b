package com.aspose.email;

/**
 * REPEAT property: how many more times an alarm fires.
 */
class RepeatProperty extends ICalProperty
{
    private int value;

    public RepeatProperty(ParameterList parameters, String value)
    {
        super("REPEAT", parameters);
        setValue(value);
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
