/*
 * DUE property. The no-argument form starts from a PropertyContent built with true, which setValue
 * treats as a date-time and takes its zone from.
 */
package com.aspose.email;

class DueProperty extends DateTimeProperty {
    public DueProperty() {
        super("DUE");
        this.setValue(new PropertyContent(true));
    }

    public DueProperty(TimeZoneInfo timeZone) {
        super("DUE", timeZone);
    }

    public DueProperty(ParameterList parameters, String value) {
        super("DUE", parameters);
        this.setValue(value);
    }
}
