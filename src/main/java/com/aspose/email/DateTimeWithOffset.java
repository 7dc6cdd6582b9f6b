/*
 * Pairs a DateTime with a UTC offset and caches its text form. The string constructor parses both
 * parts and keeps the input text unchanged. Each setter copies the new part into the existing
 * object and re-formats the text only when the value actually differs. The no-argument constructor
 * leaves the text null.
 */
package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.TimeSpan;

class DateTimeWithOffset {
    private DateTime dateTime;
    private TimeSpan offset;
    private String formatted;

    public DateTimeWithOffset() {
        this.dateTime = new DateTime();
        this.offset = new TimeSpan();
    }

    DateTimeWithOffset(String value) {
        this.dateTime = new DateTime();
        this.offset = new TimeSpan();
        this.formatted = value;
        // The one-element array serves as an out parameter that receives the parsed offset.
        TimeSpan[] offset = new TimeSpan[]{this.offset};
        DateTime dt = OffsetDateParser.parse(value, offset);
        dt.CloneTo(this.dateTime);
        offset[0].CloneTo(this.offset);
    }

    public DateTime getDateTime() {
        return this.dateTime;
    }

    public void setDateTime(DateTime value) {
        if (DateTime.op_Equality(this.dateTime, value)) {
        } else {
            value.CloneTo(this.dateTime);
            this.formatted = OffsetDateFormatter.format(value.Clone(), this.offset.Clone(), null);
        }
    }

    public TimeSpan getOffset() {
        return this.offset;
    }

    public void setOffset(TimeSpan value) {
        if (TimeSpan.op_Equality(this.offset, value)) {
        } else {
            value.CloneTo(this.offset);
            this.formatted = OffsetDateFormatter.format(this.getDateTime().Clone(), value.Clone(), null);
        }
    }

    @Override
    public String toString() {
        return this.formatted;
    }
}
