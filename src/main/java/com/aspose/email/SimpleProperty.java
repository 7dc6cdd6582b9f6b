package com.aspose.email;

/**
 * A property whose value is kept as text; the text is escaped when written unless escaping is
 * switched off.
 */
abstract class SimpleProperty extends ICalProperty implements IEscapableValueProperty
{
    /**
     * Stays null after the name-only constructor until setValue is called.
     */
    private String value;
    /**
     * Escaping is on by default, so text is escaped unless setEnabled(false) is called.
     */
    private boolean enabled = true;

    protected SimpleProperty(String name)
    {
        super(name);
    }

    protected SimpleProperty(String name, ParameterList parameters, String value)
    {
        super(name, parameters);
        this.value = value;
    }

    @Override
    protected void setValue(String value)
    {
        this.value = value;
    }

    @Override
    protected String getValue()
    {
        return value;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void setEnabled(boolean value)
    {
        enabled = value;
    }
}
