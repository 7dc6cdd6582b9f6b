/*
 * Parses and prints an RFC 5545 duration, storing an unsigned amount for each unit plus a separate
 * sign flag; toTimeSpan folds weeks into days and applies the sign, and addTo and toString build
 * on the same fields.
 */
package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.TimeSpan;

/**
 * A DURATION value (RFC 5545 3.3.6) such as "-PT15M" or "P1W": a sign and the weeks, days,
 * hours, minutes and seconds it counts.
 */
class TriggerValue
{
    private boolean negative;
    private int weeks;
    private int days;
    private int hours;
    private int minutes;
    private int seconds;

    /**
     * Reads a duration; text that is not one throws.
     */
    public TriggerValue(String value)
    {
        String text = value.trim().toUpperCase();
        int i = 0;
        if (text.startsWith("-") || text.startsWith("+"))
        {
            negative = text.charAt(0) == '-';
            i = 1;
        }
        if (i >= text.length() || text.charAt(i) != 'P')
            throw new AsposeException("Invalid duration: " + value);
        // number stays -1 until a digit arrives, so a designator letter with no digits before it
        // is told apart from zero.
        int number = -1;
        for (i++; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9')
            {
                // Digits add up in base ten: in "PT15M" the '1' gives 1, the '5' gives 15, and 'M'
                // then stores 15 in minutes.
                number = (number < 0 ? 0 : number * 10) + (c - '0');
                continue;
            }
            // 'T' only separates the date and time parts, so it alone may come with no number
            // before it.
            if (c != 'T' && number < 0)
                throw new AsposeException("Invalid duration: " + value);
            switch (c)
            {
                case 'T':
                    break;
                case 'W':
                    weeks = number;
                    break;
                case 'D':
                    days = number;
                    break;
                case 'H':
                    hours = number;
                    break;
                case 'M':
                    minutes = number;
                    break;
                case 'S':
                    seconds = number;
                    break;
                default:
                    throw new AsposeException("Invalid duration: " + value);
            }
            // Resetting after each letter makes every designator need its own digits.
            number = -1;
        }
    }

    /**
     * Makes a duration from its parts; it is negative when any part is negative.
     */
    public TriggerValue(int days, int hours, int minutes, int seconds)
    {
        // Each part is kept as its absolute value, so (0, -1, 30, 0) becomes negative with 1 hour
        // and 30 minutes, printed as "-PT1H30M".
        negative = days < 0 || hours < 0 || minutes < 0 || seconds < 0;
        this.days = Math.abs(days);
        this.hours = Math.abs(hours);
        this.minutes = Math.abs(minutes);
        this.seconds = Math.abs(seconds);
    }

    public final int getWeeks()
    {
        return weeks;
    }

    public final int getDays()
    {
        return days;
    }

    public final int getHours()
    {
        return hours;
    }

    public final int getMinutes()
    {
        return minutes;
    }

    public final int getSeconds()
    {
        return seconds;
    }

    /**
     * Gets the signed length as a time span.
     */
    final TimeSpan toTimeSpan()
    {
        // Weeks are folded into days: "P1W2D" gives a 9-day span.
        TimeSpan span = new TimeSpan(weeks * 7 + days, hours, minutes, seconds);
        return negative ? span.negate() : span;
    }

    /**
     * Returns the date moved by this duration.
     */
    public final DateTime addTo(DateTime date)
    {
        return date.add(toTimeSpan());
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(negative ? "-P" : "P");
        if (weeks > 0)
            sb.append(weeks).append('W');
        if (days > 0)
            sb.append(days).append('D');
        // The length test catches a duration with no weeks or days ("P" or "-P" alone), so a zero
        // duration still gets its time part.
        if (hours > 0 || minutes > 0 || seconds > 0 || sb.length() <= 2)
        {
            sb.append('T');
            if (hours > 0)
                sb.append(hours).append('H');
            if (minutes > 0)
                sb.append(minutes).append('M');
            // Seconds are written when set or when neither hours nor minutes were, so an all-zero
            // duration prints "PT0S" rather than a bare "PT".
            if (seconds > 0 || (hours == 0 && minutes == 0))
                sb.append(seconds).append('S');
        }
        return sb.toString();
    }
}
