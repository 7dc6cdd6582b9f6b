/*
 * Holds an iCalendar TEL property, keeping its text value in a field together with an enabled
 * flag. The instance initializer sets the flag to true before either constructor body runs, and
 * isEnabled and setEnabled read and write it.
 */
package com.aspose.email;

class TelephoneProperty extends ICalProperty implements Enableable {
    private String value;

    public TelephoneProperty() {
        super("TEL");
    }

    public TelephoneProperty(ParameterList parameters, String value) {
        super("TEL", parameters);
        setValue(value);
    }

    @Override
    protected void setValue(String value) {
        this.value = value;
    }

    @Override
    protected String getValue() {
        return this.value;
    }

    private boolean visible;

    {
        this.visible = true;
    }

    @Override
    public boolean isEnabled() {
        return this.visible;
    }

    @Override
    public void setEnabled(boolean value) {
        this.visible = value;
    }
}
