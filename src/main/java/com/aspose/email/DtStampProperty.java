/*
 * DTSTAMP property built from text or a DateTime. The DateTime form is always stored as UTC by
 * passing true to setDateTimeAndUtc.
 */
package com.aspose.email;

import com.aspose.email.system.DateTime;

class DtStampProperty extends ComplexPropertyBase {
    public DtStampProperty() {
        super("DTSTAMP");
    }

    public DtStampProperty(String value) {
        super("DTSTAMP");
        this.setValue(value);
    }

    public DtStampProperty(DateTime value) {
        super("DTSTAMP");
        this.setDateTimeAndUtc(value.Clone(), true);
    }

    public DtStampProperty(ParameterList parameters, String value) {
        super("DTSTAMP", parameters);
        this.setValue(value);
    }
}
