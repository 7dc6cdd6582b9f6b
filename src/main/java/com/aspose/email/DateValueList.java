/*
 * Holds a list of iCalendar date values that share one value type and time zone. The parsing
 * constructor splits text on commas and builds plain dates when the type is DATE, and date-times
 * in the list's zone otherwise. Every insertion, including one through add, goes through addDate,
 * which normalises entries: date-times take the list's zone or UTC flag, and plain dates are
 * promoted to date-times unless the list type is DATE. toString joins the entries with commas.
 */
package com.aspose.email;

import com.aspose.email.internal.operators.Operators;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.collections.generic.List;

class DateValueList extends List {
    private ParameterNames valueType;
    private TimeZoneInfo timeZone;
    private boolean utc;

    public DateValueList() {
    }

    public DateValueList(ParameterNames valueType) {
        this(valueType, null);
    }

    public DateValueList(ParameterNames valueType, TimeZoneInfo timeZone) {
        this.valueType = valueType;
        this.timeZone = timeZone;
    }

    public DateValueList(String value, ParameterNames valueType, TimeZoneInfo timeZone) {
        this(valueType, timeZone);
        ArgumentChecks.requireNonNull(value, "value");
        ValueTokenizer tokenizer = new ValueTokenizer(value, ",");
        while (tokenizer.hasMoreTokens()) {
            if (ParameterNames.DATE.matches(this.valueType)) {
                this.addDate(new ValueObject(PropertyContent.parseDate(tokenizer.nextToken()).Clone()));
            } else {
                this.addDate(new PropertyContent(tokenizer.nextToken(), timeZone));
            }
        }
    }

    public ParameterNames getValueType() {
        return valueType;
    }

    public boolean isUtc() {
        return utc;
    }

    public TimeZoneInfo getTimeZone() {
        return timeZone;
    }

    @Override
    public String toString() {

        TextBuilder sb = new TextBuilder();
        for (Object date : this) {
            ValueObject d = (ValueObject) date;
            sb.append(d).append(',');
        }
        // Drops the trailing comma; an empty list yields an empty string.
        if (sb.getLength() > 0) {
            return sb.toString(0, sb.getLength() - 1);
        } else {
            return sb.toString();
        }
    }

    /**
     * Null throws. A date-time argument is modified in place and stored as given. A plain date in
     * a non-DATE list is replaced by a new PropertyContent built from its DateTime and set to the
     * list's zone. A plain date in a DATE list is stored unchanged.
     */
    public final boolean addDate(ValueObject date) {

        ArgumentChecks.requireNonNull(date, "date");

        if (Operators.as(date, PropertyContent.class) != null) {
            if (this.isUtc()) {
                ((PropertyContent) date).setUtc(true);
            } else {
                ((PropertyContent) date).setTimeZone(this.getTimeZone());
            }
        } else if (!ParameterNames.DATE.matches(this.getValueType())) {
            PropertyContent dateTimeValue = new PropertyContent(date.getDateTime().Clone());
            dateTimeValue.setTimeZone(this.getTimeZone());
            super.add(dateTimeValue);
            return true;
        }

        super.add(date);
        return true;
    }

    @Override
    public boolean add(Object date) {
        return this.addDate((ValueObject) date);
    }
}
