package com.aspose.email;

import com.aspose.email.system.DateTime;

import java.nio.ByteBuffer;

/**
 * The date a time zone changes to standard or daylight time (a SYSTEMTIME): the month, the
 * weekday and its position in the month (1 to 4, or 5 for the last), and the time of day.
 */
public final class MapiCalendarTimeZoneRule
{
    /**
     * The year is read and written, but getDateForYear takes the year as an argument instead.
     */
    private int year;
    private int month;
    private int dayOfWeek;
    private int position;
    private int hour;
    private int minute;
    private int seconds;
    private int milliseconds;

    /**
     * Gets the month, 1 to 12; 0 when the zone makes no such change.
     */
    public int getMonth()
    {
        return month;
    }

    public void setMonth(int value)
    {
        month = value;
    }

    /**
     * Sets the weekday, Sunday 0 to Saturday 6.
     */
    public void setDayOfWeek(int value)
    {
        dayOfWeek = value;
    }

    /**
     * Sets the position of the weekday in the month, 1 to 4, or 5 for the last.
     */
    public void setPosition(int value)
    {
        position = value;
    }

    public void setHour(int value)
    {
        hour = value;
    }

    public void setMinute(int value)
    {
        minute = value;
    }

    public void setSeconds(int value)
    {
        seconds = value;
    }

    public void setMilliseconds(int value)
    {
        milliseconds = value;
    }

    /**
     * Gets the local time of the change in a year.
     */
    final DateTime getDateForYear(int year)
    {
        // Position 5 (the last) is passed as -1; 1 to 4 pass through as they are.
        ByDay day = new ByDay(position >= 5 ? -1 : position, dayOfWeek);
        DateTime date = WeekCalculator.getDateInMonth(new DateTime(year, month, 1, 0, 0, 0), day);
        // Only the day of month is taken from the computed date; the time comes from the rule, and
        // milliseconds are dropped.
        return new DateTime(year, month, date.getDay(), hour, minute, seconds);
    }

    final void write(ByteBuffer buffer)
    {
        // Eight 2-byte fields, 16 bytes, in SYSTEMTIME order.
        buffer.putShort((short) year).putShort((short) month).putShort((short) dayOfWeek).putShort((short) position)
                .putShort((short) hour).putShort((short) minute).putShort((short) seconds).putShort((short) milliseconds);
    }

    static MapiCalendarTimeZoneRule read(ByteBuffer buffer)
    {
        MapiCalendarTimeZoneRule rule = new MapiCalendarTimeZoneRule();
        rule.year = buffer.getShort() & 0xFFFF;
        rule.month = buffer.getShort() & 0xFFFF;
        rule.dayOfWeek = buffer.getShort() & 0xFFFF;
        rule.position = buffer.getShort() & 0xFFFF;
        rule.hour = buffer.getShort() & 0xFFFF;
        rule.minute = buffer.getShort() & 0xFFFF;
        rule.seconds = buffer.getShort() & 0xFFFF;
        rule.milliseconds = buffer.getShort() & 0xFFFF;
        return rule;
    }
}
