package com.aspose.email;

/**
 * PRIORITY property: 0 for undefined, then 1 (highest) to 9 (lowest).
 */
class PriorityProperty extends ICalProperty
{
    private int value;

    public PriorityProperty(int value)
    {
        super("PRIORITY");
        this.value = value;
    }

    public PriorityProperty(ParameterList parameters, String value)
    {
        super("PRIORITY", parameters);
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
