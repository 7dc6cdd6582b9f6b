/*
 * Parses an RFC 5545 UTC offset into one signed count of seconds, from which the minute,
 * millisecond, time span and text forms are all derived.
 */
package com.aspose.email;

import com.aspose.email.system.TimeSpan;

/**
 * A UTC-OFFSET value (RFC 5545 3.3.14) such as "+0530" or "-0500".
 */
class UtcOffset
{
    private final int totalSeconds;

    /**
     * Reads "+HHMM" or "+HHMMSS"; text that is not an offset throws.
     */
    public UtcOffset(String value)
    {
        String text = value.trim();
        if (text.length() < 5 || (text.charAt(0) != '+' && text.charAt(0) != '-'))
            throw new AsposeException("Invalid UTC offset: " + value);
        // Hours and minutes sit at fixed places after the sign: "+0530" gives 5*3600 + 30*60 =
        // 19800 seconds, so getTotalMinutes returns 330.0.
        int seconds = Integer.parseInt(text.substring(1, 3)) * 3600 + Integer.parseInt(text.substring(3, 5)) * 60;
        if (text.length() >= 7)
            seconds += Integer.parseInt(text.substring(5, 7));
        totalSeconds = text.charAt(0) == '-' ? -seconds : seconds;
    }

    public final double getTotalMinutes()
    {
        return totalSeconds / 60.0;
    }

    public final double getTotalMilliseconds()
    {
        return totalSeconds * 1000.0;
    }

    /**
     * Gets the offset as a time span.
     */
    final TimeSpan toTimeSpan()
    {
        return new TimeSpan(0, 0, totalSeconds);
    }

    @Override
    public String toString()
    {
        int seconds = Math.abs(totalSeconds);
        String text = String.format("%s%02d%02d", totalSeconds < 0 ? "-" : "+", seconds / 3600, seconds / 60 % 60);
        // Seconds are appended only when not zero, so 19800 prints back as "+0530" and -19815 as
        // "-053015".
        return seconds % 60 == 0 ? text : text + String.format("%02d", seconds % 60);
    }
}
