/*
 * Holds an iCalendar FREEBUSY value as a Period: text given to the constructor or to setValue is
 * parsed into a new Period, and getValue writes it back through toString.
 */
package com.aspose.email;

class FreebusyProperty extends ICalProperty {
    private Period value;

    public Period getPeriod() {
        return value;
    }

    public FreebusyProperty() {
        super("FREEBUSY");
        value = new Period();
    }

    public FreebusyProperty(ParameterList parameters, String value) {
        super("FREEBUSY", parameters);
        setValue(value);
    }

    @Override
    protected void setValue(String value) {
        this.value = new Period(value);
    }

    @Override
    protected String getValue() {
        return getPeriod().toString();
    }
}
