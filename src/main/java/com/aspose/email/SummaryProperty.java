/*
 * A SUMMARY property whose text is stored exactly as given. It can be built empty, from a value,
 * or from a parameter list and a body, and its enabled flag defaults to true.
 */
package com.aspose.email;

class SummaryProperty extends ICalProperty implements Enableable
{

    private String value;

    public SummaryProperty()
    {
        super("SUMMARY");
    }

    public SummaryProperty(String value)
    {
        super("SUMMARY");
        // The value goes through the overridable setValue, not straight into the field.
        setValue(value);
    }

    public SummaryProperty(ParameterList parms, String body)
    {
        super("SUMMARY" , parms);
        setValue(body);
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

    // Fields

    private boolean enabled = true;

    /**
     *  Determines whether this attribute is enabled.
     */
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
