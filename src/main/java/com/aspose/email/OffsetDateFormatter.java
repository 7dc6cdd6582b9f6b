package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.TimeSpan;

/**
 * Writes a date with its zone offset in the RFC 2822 form of the Date header.
 */
class OffsetDateFormatter
{
    /**
     * Formats the date shifted to the offset, as in "Tue, 15 Jan 2019 10:00:00 +0100". The text is
     * appended to the builder when one is given (and null is returned), else returned.
     */
    static String format(DateTime date, TimeSpan offset, com.aspose.email.internal.text.TextBuilder builder)
    {
        // All formatting, including whether to append to the builder or return the text, is done
        // by HeaderParser.formatDate.
        return HeaderParser.formatDate(date, offset, builder);
    }
}
