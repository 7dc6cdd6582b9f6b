/*
 * Keeps a timestamp's raw text and, when possible, the date and time parsed from the last piece
 * left after splitting that text. The parsed DateTime and its TimeSpan are copied into final
 * fields, and a FormatException leaves both at their defaults.
 */
package com.aspose.email;

import com.aspose.email.internal.common.StringUtil;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.exceptions.FormatException;

class ParsedTimestamp
{
    private String text;

    @Override
    public String toString()
    {
        return text;
    }

    private final DateTime dateTime = new DateTime();

    public DateTime getDateTime()
    {
        return dateTime;
    }

    private final TimeSpan timeSpan = new TimeSpan();

    public ParsedTimestamp()
    {
    }

    ParsedTimestamp(String text)
    {
        this.text = text;
        String[] parts = StringUtil.split(text, new char[]{});
        if (parts.length > 0)
        {
            String lastDateTimeText = parts[parts.length - 1];
            try
            {
                // A one-element array lets DateTimeParser.parse hand back a TimeSpan, which the
                // next step copies into the field.
                TimeSpan[] tmpTimeSpan = new TimeSpan[] { this.timeSpan };
                DateTimeParser.parse(StringUtil.trim(lastDateTimeText, new char[]{}), tmpTimeSpan).CloneTo(this.dateTime);
                tmpTimeSpan[0].CloneTo(this.timeSpan);
            }
            catch(FormatException ignored)
            {
            }
        }
    }
}
