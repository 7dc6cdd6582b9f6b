/*
 * Converts DateTime values to text and back using .NET-style patterns. expand first turns a
 * one-letter standard format into its custom pattern. format and parseExact then walk that pattern
 * in runs of one repeated letter, counted by run, so the run length picks the field width or name
 * form. parseExact shares a one-element position array with digits, name and zone, and each helper
 * advances it past what it consumed. parseAny tries ParseFormats in order and returns the first
 * full match, and every member is static.
 */
package com.aspose.email.system;

import com.aspose.email.system.exceptions.FormatException;


/**
 * Writes and reads DateTime values with .NET-style custom format strings (yyyy, MM, MMM, dd,
 * ddd, HH, hh, mm, ss, f, F, tt, z, K, quoted literals) in the invariant English names.
 */
final class DateTimeFormat
{
    /**
     * Indexed by month minus one; the first three letters of each name serve as the abbreviation
     * when writing and reading.
     */
    private static final String[] MonthNames = { "January", "February", "March", "April", "May", "June", "July",
        "August", "September", "October", "November", "December" };
    /**
     * Indexed by getDayOfWeek, so index 0 is Sunday; the first three letters are the abbreviation.
     */
    private static final String[] DayNames = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
        "Saturday" };

    /** The forms parse tries, in order. */
    private static final String[] ParseFormats = {
        "yyyy-MM-dd'T'H:mm:ss.FFFFFFFK", "yyyy-MM-dd'T'H:mm:ssK", "yyyy-MM-dd'T'H:mmK", "yyyy-MM-dd H:mm:ss.FFFFFFFK",
        "yyyy-MM-dd H:mm:ssK", "yyyy-MM-dd H:mmK", "yyyy-MM-dd", "yyyyMMdd'T'HHmmssK", "yyyyMMdd",
        "yyyy/M/d H:mm:ss", "yyyy/M/d H:mm", "yyyy/M/d",
        "M/d/yyyy h:mm:ss tt", "M/d/yyyy h:mm tt", "M/d/yyyy H:mm:ss", "M/d/yyyy H:mm", "M/d/yyyy", "M/d/yy",
        "ddd, d MMM yyyy H:mm:ss K", "ddd, d MMM yyyy H:mm K", "d MMM yyyy H:mm:ss K", "d MMM yyyy H:mm K",
        "ddd, d MMM yyyy", "d MMM yyyy", "ddd, d MMMM yyyy", "d MMMM yyyy",
        "dddd, MMMM d, yyyy h:mm:ss tt", "dddd, MMMM d, yyyy h:mm tt", "dddd, MMMM d, yyyy",
        "MMMM d, yyyy h:mm:ss tt", "MMMM d, yyyy H:mm:ss", "MMMM d, yyyy", "MMMM d yyyy",
        "H:mm:ss MMMM d, yyyy", "MMM d, yyyy", "MMMM yyyy",
        "h:mm:ss tt", "h:mm tt", "H:mm:ss", "H:mm" };

    private DateTimeFormat()
    {
    }

    /**
     * Null or empty gives the general date-and-time pattern, and any string of two or more
     * characters is taken as a custom pattern unchanged. A single letter is a standard specifier
     * mapped to its pattern, and an unknown letter throws FormatException. So "%d" is custom while
     * "d" is the short date.
     */
    private static String expand(String format)
    {
        if (format == null || format.length() == 0)
        {
            return "M/d/yyyy h:mm:ss tt";
        }
        if (format.length() != 1)
        {
            return format;
        }
        switch (format.charAt(0))
        {
            case 'd': return "M/d/yyyy";
            case 'D': return "dddd, MMMM d, yyyy";
            case 'f': return "dddd, MMMM d, yyyy h:mm tt";
            case 'F': return "dddd, MMMM d, yyyy h:mm:ss tt";
            case 'g': return "M/d/yyyy h:mm tt";
            case 'G': return "M/d/yyyy h:mm:ss tt";
            case 'm': case 'M': return "MMMM d";
            case 'o': case 'O': return "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'fffffffK";
            // GMT is written as a quoted literal; only the exact format "u" converts the value to
            // UTC first.
            case 'r': case 'R': return "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'";
            case 's': return "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
            case 't': return "h:mm tt";
            case 'T': return "h:mm:ss tt";
            case 'u': return "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
            case 'y': case 'Y': return "MMMM yyyy";
            default: throw new FormatException("Input string was not in a correct format.");
        }
    }

    /**
     * Counts how many times the character at i repeats from i onward, so the result is at least 1;
     * for example "yyyy-MM" at 0 gives 4. The caller must pass i inside the string.
     */
    private static int run(String format, int i)
    {
        int n = 1;
        while (i + n < format.length() && format.charAt(i + n) == format.charAt(i))
        {
            n++;
        }
        return n;
    }

    /**
     * Left-pads with zeros up to width but never cuts a longer number, so pad(7, 2) is "07" and
     * pad(2024, 2) stays "2024".
     */
    private static String pad(long value, int width)
    {
        StringBuilder sb = new StringBuilder(Long.toString(value));
        while (sb.length() < width)
        {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * Takes the tick difference between the value and its UTC conversion and divides by
     * 600,000,000 ticks per minute (10,000,000 per second times 60). A value two hours ahead
     * differs by 72,000,000,000 ticks, which gives 120.
     */
    private static int offsetMinutes(DateTime value)
    {
        if (value.getKind() == DateTime.Utc)
        {
            return 0;
        }
        DateTime utc = value.toUniversalTime();
        return (int) ((value.getTicks() - utc.getTicks()) / 600000000L);
    }

    /**
     * Width 1 writes whole hours, width 2 padded hours, and width 3 hours and minutes; 330 gives
     * "+5", "+05" or "+05:30", and -330 gives "-05:30". A zero offset gets a plus sign.
     */
    private static String offset(int minutes, int width)
    {
        String sign = minutes < 0 ? "-" : "+";
        int m = Math.abs(minutes);
        if (width == 1)
        {
            return sign + m / 60;
        }
        if (width == 2)
        {
            return sign + pad(m / 60, 2);
        }
        return sign + pad(m / 60, 2) + ":" + pad(m % 60, 2);
    }

    /**
     * Writes value with the format; "u" is written in UTC.
     */
    static String format(DateTime value, String format)
    {
        // Integer.MIN_VALUE is the marker for no explicit offset, which the z and K cases test
        // for.
        return format(value, format, Integer.MIN_VALUE);
    }

    /**
     * Writes value with the format; z and K write the given offset in minutes (or, when it is
     * Integer.MIN_VALUE, the offset that the value's kind implies).
     */
    static String format(DateTime value, String format, int offsetMinutes)
    {
        // Tested before expand, so only the exact string "u" converts; its pattern then writes a
        // literal Z.
        if ("u".equals(format))
        {
            value = value.toUniversalTime();
        }
        String f = expand(format);
        StringBuilder sb = new StringBuilder();
        // Each pass consumes n pattern characters. Quotes, escapes, % and K reset n because they
        // do not consume a plain run.
        for (int i = 0; i < f.length();)
        {
            char c = f.charAt(i);
            int n = run(f, i);
            switch (c)
            {
                case 'd':
                    // One d gives an unpadded day, two a padded day, three the day-name
                    // abbreviation, and four or more the full name.
                    sb.append(n == 1 ? Integer.toString(value.getDay()) : n == 2 ? pad(value.getDay(), 2)
                        : n == 3 ? DayNames[value.getDayOfWeek()].substring(0, 3) : DayNames[value.getDayOfWeek()]);
                    break;
                case 'M':
                    // Same width rules as the day; three or more M give month names.
                    sb.append(n == 1 ? Integer.toString(value.getMonth()) : n == 2 ? pad(value.getMonth(), 2)
                        : n == 3 ? MonthNames[value.getMonth() - 1].substring(0, 3) : MonthNames[value.getMonth() - 1]);
                    break;
                case 'y':
                    // One or two y give the year modulo 100, so 2009 becomes "9" or "09". Longer
                    // runs pad the full year to n, so yyyyy gives "02009".
                    sb.append(n <= 2 ? pad(value.getYear() % 100, n) : pad(value.getYear(), n));
                    break;
                case 'h':
                    // Hours 0 and 12 both show as 12; runs longer than two are capped at width 2.
                    sb.append(pad(value.getHour() % 12 == 0 ? 12 : value.getHour() % 12, Math.min(n, 2)));
                    break;
                case 'H':
                    sb.append(pad(value.getHour(), Math.min(n, 2)));
                    break;
                case 'm':
                    sb.append(pad(value.getMinute(), Math.min(n, 2)));
                    break;
                case 's':
                    sb.append(pad(value.getSecond(), Math.min(n, 2)));
                    break;
                case 'f':
                case 'F':
                {
                    // The ticks within the current second, padded to seven digits, then cut to the
                    // first n. A remainder of 1,230,000 gives "1230000", and fff gives "123".
                    String digits = pad(value.getTicks() % 10000000L, 7).substring(0, Math.min(n, 7));
                    if (c == 'F')
                    {
                        // F drops trailing zeros. If nothing is left and the previous output
                        // character is a dot, the dot goes too, so "ss.FFF" on a whole second
                        // writes "05" and not "05.".
                        digits = digits.replaceAll("0+$", "");
                        if (digits.length() == 0 && sb.length() > 0 && sb.charAt(sb.length() - 1) == '.')
                        {
                            sb.setLength(sb.length() - 1);
                        }
                    }
                    sb.append(digits);
                    break;
                }
                case 't':
                    // One t writes "A" or "P", two or more write "AM" or "PM".
                    sb.append((value.getHour() < 12 ? "AM" : "PM").substring(0, Math.min(n, 2)));
                    break;
                case 'z':
                    // An explicit offset wins over the one implied by the value's kind; the run
                    // length selects the width, capped at 3.
                    sb.append(offset(offsetMinutes != Integer.MIN_VALUE ? offsetMinutes : offsetMinutes(value), Math.min(n, 3)));
                    break;
                case 'K':
                    // Each K is handled alone. With no explicit offset, an Unspecified value
                    // writes nothing.
                    n = 1;
                    if (offsetMinutes != Integer.MIN_VALUE)
                    {
                        sb.append(offset(offsetMinutes, 3));
                    }
                    else if (value.getKind() == DateTime.Utc)
                    {
                        sb.append('Z');
                    }
                    else if (value.getKind() == DateTime.Local)
                    {
                        sb.append(offset(offsetMinutes(value), 3));
                    }
                    break;
                case '\'':
                case '"':
                {
                    // The text between matching quotes is copied without the quotes, and n skips
                    // the whole quoted section. An unmatched quote throws.
                    int end = f.indexOf(c, i + 1);
                    if (end < 0)
                    {
                        throw new FormatException("Cannot find a matching quote character for the character '" + c + "'.");
                    }
                    sb.append(f, i + 1, end);
                    n = end - i + 1;
                    break;
                }
                case '\\':
                    // A backslash copies the next character literally; a trailing backslash writes
                    // nothing.
                    if (i + 1 < f.length())
                    {
                        sb.append(f.charAt(i + 1));
                    }
                    n = 2;
                    break;
                // A lone % writes nothing. It lets a one-letter custom specifier be written as
                // "%d", which expand treats as custom because it is two characters long.
                case '%':
                    n = 1;
                    break;
                default:
                    // Any other character is copied as is, for the whole run.
                    sb.append(f, i, i + n);
                    break;
            }
            i += n;
        }
        return sb.toString();
    }

    /**
     * Reads text in one of the common forms; returns null when none fits.
     */
    static DateTime parseAny(String s)
    {
        // parseExact must consume the whole input, so the first pattern that fits all of it is
        // returned.
        for (String format : ParseFormats)
        {
            DateTime value = parseExact(s, format);
            if (value != null)
            {
                return value;
            }
        }
        return null;
    }

    /**
     * Reads up to max digits at pos and advances pos over them. It returns -1 when fewer than min
     * were read, and pos stays advanced. With min 0 and no digits it returns 0.
     */
    private static int digits(String s, int[] pos, int min, int max)
    {
        int start = pos[0];
        int value = 0;
        while (pos[0] < s.length() && pos[0] - start < max && Character.isDigit(s.charAt(pos[0])))
        {
            value = value * 10 + (s.charAt(pos[0]++) - '0');
        }
        return pos[0] - start < min ? -1 : value;
    }

    /**
     * Tries names in table order as case-insensitive prefixes of the text at pos. It returns the
     * matching index and moves pos past the name, or returns -1 and leaves pos alone.
     */
    private static int name(String s, int[] pos, String[] names, boolean abbreviated)
    {
        for (int i = 0; i < names.length; i++)
        {
            String n = abbreviated ? names[i].substring(0, 3) : names[i];
            if (s.regionMatches(true, pos[0], n, 0, n.length()))
            {
                pos[0] += n.length();
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads an offset (Z, GMT, UTC, +hh, +hhmm, +hh:mm) in minutes; returns Integer.MIN_VALUE
     * when there is none.
     */
    private static int zone(String s, int[] pos)
    {
        // UTC is tried before UT, so "UTC" is not read as "UT" followed by "C". A matched GMT, UTC
        // or UT followed by a sign keeps pos past the name and falls through to read the signed
        // offset, as in "GMT+2".
        for (String utc : new String[] { "Z", "GMT", "UTC", "UT" })
        {
            if (s.regionMatches(true, pos[0], utc, 0, utc.length()))
            {
                pos[0] += utc.length();
                if (utc.length() == 1 || pos[0] >= s.length() || (s.charAt(pos[0]) != '+' && s.charAt(pos[0]) != '-'))
                {
                    return 0;
                }
            }
        }
        // No sign at pos means no offset; pos is only past a UTC name when one was matched.
        if (pos[0] >= s.length() || (s.charAt(pos[0]) != '+' && s.charAt(pos[0]) != '-'))
        {
            return Integer.MIN_VALUE;
        }
        int sign = s.charAt(pos[0]++) == '-' ? -1 : 1;
        // One or two hour digits, an optional colon, then exactly two minute digits if a digit
        // follows. "+0530" gives 330 and "-8" gives -480.
        int h = digits(s, pos, 1, 2);
        if (h < 0)
        {
            return Integer.MIN_VALUE;
        }
        int m = 0;
        if (pos[0] < s.length() && s.charAt(pos[0]) == ':')
        {
            pos[0]++;
        }
        if (pos[0] < s.length() && Character.isDigit(s.charAt(pos[0])))
        {
            m = digits(s, pos, 2, 2);
            if (m < 0)
            {
                return Integer.MIN_VALUE;
            }
        }
        return sign * (h * 60 + m);
    }

    /**
     * Reads text written exactly in the custom format (white space in the format matches any
     * run of white space, or none); returns null when it does not match.
     * Missing date parts default as in .NET: no date at all gives today, a missing year the
     * current year, a missing month or day 1. A value with a zone is returned as local time.
     */
    static DateTime parseExact(String s, String format)
    {
        // An unknown one-letter format means no match, not an exception.
        String f;
        try
        {
            f = expand(format);
        }
        catch (FormatException e)
        {
            return null;
        }
        // -1 marks a date part or AM/PM designator not seen yet; time parts default to zero.
        int year = -1, month = -1, day = -1, hour = 0, minute = 0, second = 0, pm = -1;
        long fraction = 0;
        int zone = Integer.MIN_VALUE;
        boolean twelveHour = false;
        int[] pos = { 0 };
        for (int i = 0; i < f.length();)
        {
            char c = f.charAt(i);
            int n = run(f, i);
            int v;
            switch (c)
            {
                case 'y':
                    // One or two y read one or two digits, and longer runs read at least n and at
                    // most max(n, 4). Two-digit years below 50 become 20xx, so "49" gives 2049 and
                    // "50" gives 1950.
                    v = digits(s, pos, n <= 2 ? 1 : n, n <= 2 ? 2 : Math.max(n, 4));
                    if (v < 0)
                    {
                        return null;
                    }
                    year = n <= 2 ? (v < 50 ? 2000 + v : 1900 + v) : v;
                    break;
                case 'M':
                    // Name matches add one, so a failed lookup becomes 0 and is rejected along
                    // with a month of zero.
                    v = n <= 2 ? digits(s, pos, n, 2) : name(s, pos, MonthNames, n == 3) + 1;
                    if (v <= 0)
                    {
                        return null;
                    }
                    month = v;
                    break;
                case 'd':
                    // Day names are only required to be present; they are not checked against the
                    // date.
                    if (n <= 2)
                    {
                        day = digits(s, pos, n, 2);
                        if (day < 0)
                        {
                            return null;
                        }
                    }
                    else if (name(s, pos, DayNames, n == 3) < 0)
                    {
                        return null;
                    }
                    break;
                case 'h':
                case 'H':
                    // The last hour specifier decides whether the 12-hour range check below
                    // applies.
                    hour = digits(s, pos, Math.min(n, 2), 2);
                    twelveHour = c == 'h';
                    if (hour < 0)
                    {
                        return null;
                    }
                    break;
                case 'm':
                    minute = digits(s, pos, Math.min(n, 2), 2);
                    if (minute < 0)
                    {
                        return null;
                    }
                    break;
                case 's':
                    second = digits(s, pos, Math.min(n, 2), 2);
                    if (second < 0)
                    {
                        return null;
                    }
                    break;
                case 'f':
                case 'F':
                {
                    int start = pos[0];
                    // f needs exactly n digits, while F accepts up to n. The value is then scaled
                    // to seven places of ticks, so "5" becomes 5,000,000 ticks, half a second.
                    v = digits(s, pos, c == 'f' ? n : 0, n);
                    if (v < 0)
                    {
                        return null;
                    }
                    fraction = v;
                    for (int k = pos[0] - start; k < 7; k++)
                    {
                        fraction *= 10;
                    }
                    break;
                }
                case 't':
                    // One t matches "A" or "P", two or more match "AM" or "PM", ignoring case.
                    if (s.regionMatches(true, pos[0], "AM", 0, Math.min(n, 2)))
                    {
                        pm = 0;
                    }
                    else if (s.regionMatches(true, pos[0], "PM", 0, Math.min(n, 2)))
                    {
                        pm = 1;
                    }
                    else
                    {
                        return null;
                    }
                    pos[0] += Math.min(n, 2);
                    break;
                case 'z':
                case 'K':
                    // K makes the offset optional, while a z run must find one or the parse fails.
                    if (c == 'K')
                    {
                        n = 1;
                    }
                    zone = zone(s, pos);
                    if (zone == Integer.MIN_VALUE && c == 'z')
                    {
                        return null;
                    }
                    break;
                case '\'':
                case '"':
                {
                    int end = f.indexOf(c, i + 1);
                    if (end < 0)
                    {
                        return null;
                    }
                    String literal = f.substring(i + 1, end);
                    // Quoted literals match the input ignoring case.
                    if (!s.regionMatches(true, pos[0], literal, 0, literal.length()))
                    {
                        return null;
                    }
                    pos[0] += literal.length();
                    n = end - i + 1;
                    break;
                }
                case '\\':
                    // An escaped character must match the input exactly, with case.
                    if (i + 1 >= f.length() || pos[0] >= s.length() || s.charAt(pos[0]) != f.charAt(i + 1))
                    {
                        return null;
                    }
                    pos[0]++;
                    n = 2;
                    break;
                case '%':
                    n = 1;
                    break;
                default:
                    // Other pattern characters are taken one at a time. A white-space character
                    // skips any amount of input white space, including none, and swallows the
                    // following pattern white space. Anything else must equal the next input
                    // character, ignoring case.
                    n = 1;
                    if (Character.isWhitespace(c))
                    {
                        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0])))
                        {
                            pos[0]++;
                        }
                        while (i + 1 < f.length() && Character.isWhitespace(f.charAt(i + 1)))
                        {
                            i++;
                        }
                    }
                    else if (pos[0] >= s.length() || Character.toUpperCase(s.charAt(pos[0])) != Character.toUpperCase(c))
                    {
                        return null;
                    }
                    else
                    {
                        pos[0]++;
                    }
                    break;
            }
            i += n;
        }
        // Trailing white space is allowed, but anything else left over rejects the text.
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0])))
        {
            pos[0]++;
        }
        if (pos[0] != s.length())
        {
            return null;
        }
        // With h the hour must be 1 to 12. PM adds 12 below noon and AM turns 12 into 0, so "1 PM"
        // is 13 and "12:30 AM" is 0:30. An H hour over 12 with PM is kept.
        if (twelveHour || pm >= 0)
        {
            if (twelveHour && (hour < 1 || hour > 12))
            {
                return null;
            }
            if (pm == 1 && hour < 12)
            {
                hour += 12;
            }
            else if (pm == 0 && hour == 12)
            {
                hour = 0;
            }
        }
        // With no date parts at all, today is used. With only a year, the date is January 1.
        // Otherwise a missing year is the current one and a missing month or day is 1.
        if (year == -1 || month == -1 || day == -1)
        {
            DateTime now = DateTime.getNow();
            if (month == -1 && day == -1)
            {
                if (year == -1)
                {
                    year = now.getYear();
                    month = now.getMonth();
                    day = now.getDay();
                }
                else
                {
                    month = 1;
                    day = 1;
                }
            }
            else
            {
                if (year == -1)
                {
                    year = now.getYear();
                }
                if (month == -1)
                {
                    month = 1;
                }
                if (day == -1)
                {
                    day = 1;
                }
            }
        }
        DateTime result;
        try
        {
            // With an offset, the clock time is built as UTC and then moved back by the offset, so
            // "10:00 +02:00" becomes 08:00 UTC before conversion to local time. Any
            // RuntimeException while building or shifting gives null.
            result = new DateTime(year, month, day, hour, minute, second, 0, zone == Integer.MIN_VALUE ? DateTime.Unspecified : DateTime.Utc);
            result = result.addTicks(fraction);
            if (zone != Integer.MIN_VALUE)
            {
                result = result.addMinutes(-zone).toLocalTime();
            }
        }
        catch (RuntimeException e)
        {
            return null;
        }
        return result;
    }
}
