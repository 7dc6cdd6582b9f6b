/*
 * A STREET-ADDRESS property that stores its text exactly as given, optionally with a parameter
 * list passed to the base class. Its enabled flag defaults to true and is read and written through
 * Enableable.
 */
package com.aspose.email;

class StreetAddressProperty extends ICalProperty implements Enableable
{

    private String value;

    public StreetAddressProperty()
    {
        super("STREET-ADDRESS");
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

    public StreetAddressProperty(ParameterList parms, String body)
    {
        super("STREET-ADDRESS" , parms);
        // The body is stored unchanged, with no unquoting step.
        setValue(body);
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
