/*
 * DTSTART property. The TimeZoneInfo constructor sets the zone and TZID before any value exists,
 * so text set later parses in that zone. The other constructors route a DateTime through
 * setDateTime, text through the string setValue, and a ValueObject through the typed setValue.
 */
package com.aspose.email;

import com.aspose.email.system.DateTime;

class DtStartProperty extends DateTimeProperty {
    public DtStartProperty() {
        super("DTSTART");
    }

    public DtStartProperty(TimeZoneInfo timeZone) {
        super("DTSTART", timeZone);
    }

    public DtStartProperty(DateTime dateTime) {
        super("DTSTART");
        this.setDateTime(dateTime.Clone());
    }

    public DtStartProperty(String value) {
        super("DTSTART");
        this.setValue(value);
    }

    public DtStartProperty(ParameterList parameters, String value) {
        super("DTSTART", parameters);
        this.setValue(value);
    }

    public DtStartProperty(ValueObject dateTime) {
        super("DTSTART");
        this.setValue(dateTime);
    }
}
