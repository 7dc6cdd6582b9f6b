package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.exceptions.FormatException;

/**
 * Parses the Date header. It reads the forms DateTimeParser reads, but a text it cannot read gives
 * DateTime.MinValue and a zero offset instead of an error, so a message with a broken date still
 * loads; MinValue stands for "no date" to the callers.
 */
class OffsetDateParser
{
    /**
     * Parses the text into a UTC DateTime and puts the zone offset into offset[0].
     */
    static DateTime parse(String text, TimeSpan[] offset)
    {
        try
        {
            // Only FormatException is caught; any other failure still reaches the caller.
            return DateTimeParser.parse(text, offset);
        }
        catch (FormatException e)
        {
            // offset must have at least one slot. It is set on failure too, so the caller always
            // gets an offset.
            offset[0] = TimeSpan.Zero.Clone();
            return DateTime.MinValue.Clone();
        }
    }
}
