package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.FormatException;

/**
 * The iCalendar DATE-TIME value (RFC 5545 3.3.5): a date and time, in UTC ("Z") or in the time
 * zone of its TZID, or floating.
 */
class PropertyContent extends ValueObject
{
    private boolean utc;
    private TimeZoneInfo timeZone;

    PropertyContent(DateTime dateTime)
    {
        // Neither UTC nor tied to a zone: a floating time.
        this(dateTime, false);
    }

    PropertyContent(DateTime dateTime, boolean utc)
    {
        super(dateTime);
        this.utc = utc;
    }

    PropertyContent(DateTime dateTime, TimeZoneInfo timeZone)
    {
        super(dateTime);
        this.timeZone = timeZone;
    }

    /**
     * Reads "yyyyMMddTHHmmss", with a trailing 'Z' for UTC, or a plain "yyyyMMdd".
     */
    PropertyContent(String text, TimeZoneInfo timeZone)
    {
        // UTC comes from a trailing 'Z' only.
        this(parseDateTime(text), text.trim().endsWith("Z"));
        // A UTC value keeps no time zone, so the zone argument is ignored for it.
        if (!utc)
        {
            this.timeZone = timeZone;
        }
    }

    /**
     * A value of DateTime.MinValue.
     */
    PropertyContent(boolean utc)
    {
        this(DateTime.MinValue.Clone(), utc);
    }

    boolean isUtc()
    {
        return utc;
    }

    void setUtc(boolean value)
    {
        utc = value;
    }

    TimeZoneInfo getTimeZone()
    {
        return timeZone;
    }

    /**
     * Sets the time zone; the value is then no longer UTC.
     */
    void setTimeZone(TimeZoneInfo value)
    {
        timeZone = value;
        // Setting null clears the zone but leaves the UTC flag as it was.
        if (value != null)
        {
            utc = false;
        }
    }

    /**
     * Gets the date and time; of kind UTC when the value is UTC.
     */
    @Override
    public DateTime getDateTime()
    {
        DateTime value = super.getDateTime();
        return utc ? DateTime.specifyKind(value, 1) : value;
    }

    /**
     * Reads a DATE value, "yyyyMMdd".
     */
    static DateTime parseDate(String text)
    {
        String value = text.trim();
        // Only the first 8 chars are read here, so a full "yyyyMMddTHHmmssZ" text also passes and
        // gives its date part.
        if (value.length() < 8)
        {
            throw new FormatException("The date is not in the yyyyMMdd form: " + text);
        }
        try
        {
            return new DateTime(Integer.parseInt(value.substring(0, 4)), Integer.parseInt(value.substring(4, 6)),
                    Integer.parseInt(value.substring(6, 8)));
        }
        catch (NumberFormatException ex)
        {
            throw new FormatException("The date is not in the yyyyMMdd form: " + text);
        }
    }

    private static DateTime parseDateTime(String text)
    {
        String value = text.trim();
        DateTime date = parseDate(value);
        // The time comes from the six digits after the first 'T'. A 'Z' after them is ignored here
        // and read by the constructor.
        int t = value.indexOf('T');
        if (t < 0)
        {
            return date;
        }
        try
        {
            String time = value.substring(t + 1);
            return new DateTime(date.getYear(), date.getMonth(), date.getDay(), Integer.parseInt(time.substring(0, 2)),
                    Integer.parseInt(time.substring(2, 4)), Integer.parseInt(time.substring(4, 6)));
        }
        catch (RuntimeException ex)
        {
            throw new FormatException("The date and time is not in the yyyyMMddTHHmmss form: " + text);
        }
    }

    @Override
    public String toString()
    {
        // No time zone is written, and a date-only value still prints with a time of 000000.
        String text = super.getDateTime().toString("yyyyMMdd'T'HHmmss");
        return utc ? text + "Z" : text;
    }
}
