package com.aspose.email;

import java.util.TimeZone;

/**
 * The time zone of the running system.
 */
final class SystemTimeZone
{
    private SystemTimeZone()
    {
    }

    /**
     * Gets the local time zone.
     */
    static TimeZone getLocalTimeZone()
    {
        // Read on every call, so a change of the default zone shows at once.
        return TimeZone.getDefault();
    }

    /**
     * Gets the local time zone.
     */
    static TimeZone getDefault()
    {
        return TimeZone.getDefault();
    }

    /**
     * Gets the fixed Etc/GMT zone of the local standard offset, for a local zone whose id is
     * unknown; UTC when the offset is not a whole number of hours.
     */
    static TimeZone getFallbackTimeZone()
    {
        // getRawOffset leaves daylight saving out, so the zone matches standard time only.
        int offset = TimeZone.getDefault().getRawOffset();
        // An offset such as +5:30 has no Etc/GMT name, so it falls back to UTC.
        if (offset % 3600000 != 0)
            return TimeZone.getTimeZone("UTC");
        int hours = offset / 3600000;
        // The sign of Etc/GMT names is the reverse of the offset: Etc/GMT+5 is five hours behind.
        return TimeZone.getTimeZone(hours == 0 ? "Etc/GMT" : String.format("Etc/GMT%+d", -hours));
    }
}
