package com.aspose.email.system;

import com.aspose.email.system.exceptions.ArgumentException;

/**
 * A date and time of day together with its offset from UTC.
 */
public class DateTimeOffset extends Struct<DateTimeOffset>
{
    private DateTime clockTime = new DateTime();
    private TimeSpan offset = new TimeSpan();

    /**
     * Creates the smallest value, with no offset.
     */
    public DateTimeOffset()
    {
    }

    /**
     * Creates the value of the given clock time at the given offset. A UTC time must have a
     * zero offset and a local time the local offset.
     */
    public DateTimeOffset(DateTime dateTime, TimeSpan offset)
    {
        if (dateTime.getKind() == DateTime.Utc && offset.getTicks() != 0)
        {
            throw new ArgumentException("The UTC Offset for Utc DateTime instances must be 0.", "offset");
        }
        if (dateTime.getKind() == DateTime.Local
            && offset.getTicks() != dateTime.getTicks() - dateTime.toUniversalTime().getTicks())
        {
            throw new ArgumentException("The UTC Offset of the local dateTime parameter does not match the offset argument.", "offset");
        }
        // 600000000 ticks is one minute and 36000000000 ticks is one hour, so the offset must be
        // whole minutes between -14:00 and +14:00. For example, +05:30 is 198000000000 ticks.
        if (offset.getTicks() % 600000000L != 0 || Math.abs(offset.getTicks()) > 14 * 36000000000L)
        {
            throw new ArgumentException("Offset must be a whole number of minutes within 14 hours.", "offset");
        }
        // The clock time is stored with the Unspecified kind; the offset alone places it against
        // UTC.
        this.clockTime = DateTime.specifyKind(dateTime, DateTime.Unspecified);
        this.offset = offset.Clone();
    }

    /**
     * Returns the clock time and offset written with a custom format; z and K write the
     * offset.
     */
    public String toString(String format)
    {
        // The offset is passed in whole minutes: +05:30 becomes 330.
        return DateTimeFormat.format(clockTime, format, (int) (offset.getTicks() / 600000000L));
    }

    @Override
    public String toString()
    {
        return toString("M/d/yyyy h:mm:ss tt zzz");
    }

    /**
     * Returns a copy.
     */
    public DateTimeOffset Clone()
    {
        DateTimeOffset copy = new DateTimeOffset();
        CloneTo(copy);
        return copy;
    }

    /**
     * Copies this value into that.
     */
    public void CloneTo(DateTimeOffset that)
    {
        that.clockTime = clockTime.Clone();
        that.offset = offset.Clone();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof DateTimeOffset))
        {
            return false;
        }
        DateTimeOffset other = (DateTimeOffset) obj;
        // Values are equal when they name the same UTC instant, whatever their offsets. For
        // example, 10:00 at +01:00 equals 09:00 at +00:00.
        return clockTime.getTicks() - offset.getTicks() == other.clockTime.getTicks() - other.offset.getTicks();
    }

    @Override
    public int hashCode()
    {
        // The hash uses the same UTC ticks as equals, so equal values hash alike.
        long utc = clockTime.getTicks() - offset.getTicks();
        return (int) utc ^ (int) (utc >> 32);
    }
}
