package com.aspose.email;

/**
 * SEQUENCE property: the revision number of a component.
 */
class SequenceProperty extends ICalProperty
{
    private int value;

    public SequenceProperty(int value)
    {
        super("SEQUENCE");
        this.value = value;
    }

    public SequenceProperty(ParameterList parameters, String value)
    {
        super("SEQUENCE", parameters);
        setValue(value);
    }

    /**
     * Gets the number.
     */
    public final int getSequenceNumber()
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
