/*
 * Base class for iCalendar date or date-time properties such as DTSTART. It holds one ValueObject
 * and keeps the VALUE and TZID parameters in step with it. A PropertyContent value is a date-time
 * that carries its own zone, and any other ValueObject is handled as a plain date. applyTimeZone
 * is the shared step that pushes a zone into the current value and adds or removes TZID.
 * setValue(ValueObject) replaces any stored zone with the value's own, and putting a zone on a
 * plain date throws NotSupportedException.
 */
package com.aspose.email;

import com.aspose.email.internal.operators.Operators;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.NotSupportedException;

abstract class DateTimeProperty extends ICalProperty {
    private ValueObject value;
    protected TimeZoneInfo timeZone;

    public final ValueObject getDateValue() {
        return value;
    }

    /**
     * Same as getDateValue.
     */
    public final ValueObject getTypedValue() {
        return value;
    }

    /**
     * Gets the TZID parameter, or null.
     */
    public final TimeZoneIdParameter getTzidParameter() {
        return (TimeZoneIdParameter) this.getParameter("TZID");
    }

    /**
     * A date-time passes DATE_TIME to the parameter list only when a VALUE parameter is already
     * present, and its own zone is then applied. Any other non-null value passes DATE instead. For
     * those values and for null, the zone and TZID are cleared.
     */
    public final void setValue(ValueObject value) {
        this.value = value;
        PropertyContent dt = Operators.as(value, PropertyContent.class);

        if (dt != null) {
            if (this.getParameter("VALUE") != null) {
                this.getParameters().set(ParameterNames.DATE_TIME);
            }
            this.applyTimeZone(((PropertyContent) value).getTimeZone());
        } else {
            if (value != null) {
                this.getParameters().set(ParameterNames.DATE);
            }
            this.applyTimeZone((TimeZoneInfo) null);
        }
    }

    /**
     * Prefers the stored zone. Otherwise it resolves the TZID text first as an id, then as a name,
     * building a new TimeZoneInfo on each call, and returns null when there is no TZID or no
     * match.
     */
    public TimeZoneInfo getTimeZone() {
        if (this.timeZone != null) {
            return this.timeZone;
        }
        Parameter tzidProperty = this.getParameter("TZID");
        if (tzidProperty != null) {
            TimeZoneData td = TimeZoneFactory.findById(tzidProperty.getValue());
            if (td == null) {
                td = TimeZoneFactory.findByName(tzidProperty.getValue());
            }

            return td != null ? new TimeZoneInfo(td) : null;
        }

        return null;
    }

    /**
     * Rejects null, sets a TZID parameter from the zone's id, and then applies the zone; with a
     * plain date value, the apply step throws after TZID is already set.
     */
    public void setTimeZone(TimeZoneInfo value) {
        ArgumentChecks.requireNonNull(value, "value");
        this.setParameter(new TimeZoneIdParameter(value.getId()));
        this.applyTimeZone(value);
    }

    /**
     * Returns false for plain dates and null, and otherwise the value's own UTC flag.
     */
    public boolean isUtc() {
        PropertyContent dt = Operators.as(this.getDateValue(), PropertyContent.class);
        return dt != null ? dt.isUtc() : false;
    }

    protected DateTimeProperty(String name, ParameterList parameters) {
        super(name, parameters);
    }

    protected DateTimeProperty(String name) {
        super(name);
    }

    /**
     * No value exists yet, so only the zone field and the TZID parameter are affected.
     */
    protected DateTimeProperty(String name, TimeZoneInfo timeZone) {
        super(name);
        this.applyTimeZone(timeZone);
    }

    /**
     * Replaces the value directly without touching the parameters or the stored zone.
     */
    public final void setDateTimeAndUtc(DateTime value, boolean isUtc) {
        this.value = new PropertyContent(value.Clone(), isUtc);
    }

    /**
     * A DateTime whose kind equals 1 is kept as UTC only when no zone is stored; otherwise it
     * takes the stored zone, which may be null.
     */
    public final void setDateTime(DateTime value) {
        if (value.getKind() == 1L && this.timeZone == null) {
            this.value = new PropertyContent(value.Clone(), true);
        } else {
            this.value = new PropertyContent(value.Clone(), this.timeZone);
        }
    }

    @Override
    protected void setValue(String value) {
        // Text is parsed as a bare date when VALUE is DATE, and the zone is cleared first so TZID
        // is removed; otherwise the text becomes a date-time in the stored zone.
        if (ParameterNames.DATE.matches(this.getParameter("VALUE"))) {
            this.applyTimeZone((TimeZoneInfo) null);
            this.value = new ValueObject(PropertyContent.parseDate(value).Clone());
        } else {
            this.value = new PropertyContent(value, this.timeZone);
        }
    }

    @Override
    protected String getValue() {
        return IcalText.toStringOrEmpty(this.getDateValue());
    }

    /**
     * Stores the zone first. A non-null zone is then pushed into a date-time value and the TZID
     * parameter is set again, while a null zone removes TZID.
     */
    private void applyTimeZone(TimeZoneInfo timeZone) {
        this.timeZone = timeZone;
        if (this.timeZone != null) {
            // The check comes before the cast below, because a plain date cannot hold a zone.
            if (this.getDateValue() != null && !Operators.is(this.getDateValue(), PropertyContent.class)) {
                throw new NotSupportedException("TimeZone is not applicable to current value");
            }

            if (this.getDateValue() != null) {
                ((PropertyContent) this.getDateValue()).setTimeZone(timeZone);
            }

            this.getParameters().set(this.getParameter("TZID"));
        } else {
            this.getParameters().remove(this.getParameter("TZID"));
        }
    }
}
