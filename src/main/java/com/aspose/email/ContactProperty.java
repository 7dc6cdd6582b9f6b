/*
 * Holds an iCalendar CONTACT property as a plain string value with its parameters, plus an enabled
 * flag that starts true and is switched through Enableable.
 */
package com.aspose.email;

class ContactProperty extends ICalProperty
    implements Enableable
{
    private String value;

    public ContactProperty () { super("CONTACT"); }
    public ContactProperty(ParameterList parameters, String value)
    {
        super("CONTACT", parameters);
        setValue (value);
    }

    @Override
    protected void setValue(String value) { this.value = value; }
    @Override
    protected String getValue() { return value; }

    private boolean enabled = true;
    @Override
    public boolean isEnabled() { return enabled; }
    @Override
    public void setEnabled(boolean value) { enabled = value; }
}
