/*
 * DTEND property. A DateTime goes through setDateTime, so its kind decides UTC, while a
 * ValueObject or text goes through the matching setValue overload.
 */
package com.aspose.email;

import com.aspose.email.system.DateTime;

class DtEndProperty extends DateTimeProperty {
    public DtEndProperty() {
        super("DTEND");
    }

    public DtEndProperty(DateTime dateTime) {
        super("DTEND");
        this.setDateTime(dateTime.Clone());
    }

    public DtEndProperty(ParameterList parameters, String value) {
        super("DTEND", parameters);
        this.setValue(value);
    }

    public DtEndProperty(ValueObject dateTime) {
        super("DTEND");
        this.setValue(dateTime);
    }
}
