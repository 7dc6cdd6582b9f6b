/*
 * Abstract base that pairs a DateTime with the format string toString uses. equals and hashCode
 * look only at the date, so two values with the same date but different formats, or of different
 * subclasses, compare equal.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.ObjectConverter;
import com.aspose.email.system.DateTime;

abstract class TimedValue {

    private DateTime date = new DateTime();
    private final String format;

    public final DateTime getDate() {
        return date;
    }

    protected TimedValue(DateTime date, String format) {
        // The given date is written into this object's own DateTime field through CloneTo, not
        // stored by reference.
        date.CloneTo(this.date);
        this.format = format;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // The argument is converted with asType, and isSameDate returns false when it receives
        // null.
        return this.isSameDate(ObjectConverter.asType(obj, TimedValue.class));
    }

    @Override
    public int hashCode()
    {
        return this.date.hashCode();
    }

    public boolean isSameDate(TimedValue o) {
        if (o == null) {
            return false;
        }
        return DateTime.op_Equality(o.date, this.date);
    }

    @Override
    public String toString() {
        return this.date.toString(format);
    }
}
