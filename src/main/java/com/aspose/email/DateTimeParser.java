package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.exceptions.FormatException;

/**
 * Parses the date of mail headers: the RFC 2822 form "[Tue,] 15 Jan 2019 10:00[:00] +0100" with
 * its obsolete variants (two-digit years, zone names such as GMT or EST, comments in parentheses,
 * a missing zone) and the "Tue Jan 15 10:00:00 2019" form of mbox separator lines.
 */
class DateTimeParser
{
    private static final String[] MONTHS = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
    private static final String[] ZONE_NAMES = {"ut", "utc", "gmt", "z", "est", "edt", "cst", "cdt", "mst", "mdt", "pst", "pdt"};
    /**
     * Offsets in hours, at the same index as ZONE_NAMES; a name added there needs an offset here.
     */
    private static final int[] ZONE_HOURS = {0, 0, 0, 0, -5, -4, -6, -5, -7, -6, -8, -7};

    /**
     * Parses the text into a UTC DateTime and puts the zone offset the text gives into offset[0]
     * (zero when it gives none).
     *
     * @throws FormatException The text holds no day, month, year and time.
     */
    static DateTime parse(String text, TimeSpan[] offset)
    {
        // A value of -1 means not seen yet. A text with no zone keeps offset zero.
        int day = -1, month = -1, year = -1, hour = -1, minute = 0, second = 0, offsetMinutes = 0;
        for (String token : tokenize(text))
        {
            String lower = token.toLowerCase(java.util.Locale.ROOT);
            int zone = indexOf(ZONE_NAMES, lower);
            // Signs are tested before zone names and numbers, so "-0500" is read as an offset.
            // Example: "-0530" gives 5 * 60 + 30 = 330, negated to -330 minutes.
            if (token.charAt(0) == '+' || token.charAt(0) == '-')
            {
                // A zone that is not four digits, such as "+1", is ignored.
                int value = toNumber(token.substring(1).replace(":", ""));
                // Minutes over 59, such as "+0175", are ignored. "+05:30" is read as "0530".
                if (value >= 0 && token.length() >= 5 && value % 100 <= 59)
                    offsetMinutes = (value / 100 * 60 + value % 100) * (token.charAt(0) == '-' ? -1 : 1);
            }
            else if (token.indexOf(':') > 0 && hour < 0)
            {
                String[] parts = token.split(":");
                hour = toNumber(parts[0]);
                // "10:" splits into one part, so minute becomes -1 and the check below rejects it.
                minute = parts.length > 1 ? toNumber(parts[1]) : -1;
                second = parts.length > 2 ? toNumber(parts[2]) : 0;
            }
            else if (zone >= 0)
            {
                offsetMinutes = ZONE_HOURS[zone] * 60;
            }
            else if (Character.isLetter(token.charAt(0)))
            {
                // Day names and unknown words are skipped; the first month name gives the month.
                if (month < 0 && lower.length() >= 3 && indexOf(MONTHS, lower.substring(0, 3)) >= 0)
                    month = indexOf(MONTHS, lower.substring(0, 3)) + 1;
            }
            else
            {
                int value = toNumber(token);
                if (value < 0)
                    throw invalid();
                // The first number of one or two digits is the day and the next number is the
                // year. This covers "15 Jan 2019", "Jan 15 2019" and the mbox form.
                if (day < 0 && token.length() <= 2)
                    day = value;
                else if (year < 0)
                    year = token.length() == 2 ? (value < 50 ? 2000 + value : 1900 + value) : token.length() == 3 ? 1900 + value : value;
                else
                    throw invalid();
            }
        }
        // A leap second is held at 59.
        if (second == 60)
            second = 59;
        // The month-length test must stay last: short-circuiting keeps YearMonth.of from getting
        // month -1. 29 Feb passes in 2020 and fails in 2019.
        if (day < 1 || month < 1 || year < 1 || year > 9999 || hour < 0 || hour > 23 || minute < 0 || minute > 59
                || second < 0 || second > 59 || day > java.time.YearMonth.of(year, month).lengthOfMonth())
            throw invalid();
        // Subtracting the offset gives UTC: 10:00 +0100 is 09:00 UTC. One minute is 600,000,000
        // ticks.
        long ticks = new DateTime(year, month, day, hour, minute, second, 1L).getTicks() - offsetMinutes * 600000000L;
        // The offset can push an edge date out of range; 1 Jan 0001 00:30 +0100 is one example.
        if (ticks < 0L || ticks > DateTime.MaxValue.getTicks())
            throw invalid();
        // Written only on success.
        offset[0] = new TimeSpan(offsetMinutes * 600000000L);
        return new DateTime(ticks, 1L);
    }

    /**
     * Splits the text at white space and commas, drops comments in parentheses and splits dates
     * written as "15-Jan-2019".
     */
    private static java.util.List<String> tokenize(String text)
    {
        // Null fails with FormatException, like any other unreadable date.
        if (text == null)
            throw invalid();
        StringBuilder plain = new StringBuilder();
        int depth = 0;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Nested parentheses are counted. A stray ')' is kept as text, and an unclosed '('
            // drops the rest of the text.
            if (c == '(')
                depth++;
            else if (c == ')' && depth > 0)
                depth--;
            else if (depth == 0)
                plain.append(c == ',' ? ' ' : c);
        }
        java.util.List<String> tokens = new java.util.ArrayList<String>();
        // Blank text yields one empty token. It is skipped, and parse then fails for the missing
        // fields.
        for (String token : plain.toString().trim().split("\\s+"))
        {
            if (token.length() == 0)
                continue;
            // The search starts at 1 and the first char must be a digit, so "-0500" and words stay
            // whole. "15-Jan-2019" becomes 15, Jan, 2019.
            if (token.indexOf('-', 1) > 0 && Character.isDigit(token.charAt(0)))
                tokens.addAll(java.util.Arrays.asList(token.split("-")));
            else
                tokens.add(token);
        }
        return tokens;
    }

    private static int toNumber(String digits)
    {
        // Empty strings and strings over four digits give -1. This keeps parseInt from overflowing
        // and caps years at 9999.
        if (digits.length() == 0 || digits.length() > 4)
            return -1;
        for (int i = 0; i < digits.length(); i++)
        {
            // Only ASCII digits pass. parseInt alone would also take '+' and other Unicode digits.
            if (digits.charAt(i) < '0' || digits.charAt(i) > '9')
                return -1;
        }
        return Integer.parseInt(digits);
    }

    private static int indexOf(String[] names, String name)
    {
        for (int i = 0; i < names.length; i++)
        {
            if (names[i].equals(name))
                return i;
        }
        return -1;
    }

    private static FormatException invalid()
    {
        return new FormatException("The date is in an invalid format.");
    }
}
