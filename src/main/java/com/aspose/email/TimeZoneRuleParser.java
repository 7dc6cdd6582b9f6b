/*
 * Parses the fields of time zone rule and zone lines into TimeZoneRule and ZoneLineRecord objects,
 * and turns a rule's transition date into a dated instant. splitFields breaks a raw line into
 * fields. parseRule and parseZoneLine read fixed field positions and pass the month, day and time
 * fields to applyRuleDay, which fills a RecurrenceRule2 using parseMonth, parseOffset and the
 * inexact keyword matcher. toUniversalTime and toStandardTime shift a rule's date for a year by
 * the standard and daylight offsets, according to the time unit that applyRuleDay recorded;
 * resolveTransitionTime picks one of them. Shared state is limited to static final tables.
 */
package com.aspose.email;

import com.aspose.email.internal.common.CharUtil;
import com.aspose.email.internal.common.Convert;
import com.aspose.email.internal.common.IntParser;
import com.aspose.email.internal.common.MathUtil;
import com.aspose.email.internal.common.StringUtil;
import com.aspose.email.internal.runtime.StringSwitchMap;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;

class TimeZoneRuleParser
{
    /**
     * Returns null for a null or empty line, otherwise the fields found before the first unquoted
     * '#' (char 35). A field runs to the next whitespace or '#', but a double quote (char 34)
     * keeps everything up to the matching quote, whitespace included, and the quotes stay in the
     * field; an unmatched quote throws. Example: 'Zone X 1:00 - CET # note' gives five fields and
     * drops the text after '#'.
     */
    public static List<String> splitFields(String str, int maxFields)
    {
        if (StringUtil.isNullOrEmpty(str))
        {
            return null;
        }

        int n;
        List<String> lst = new List<String>();
        for (n = 0; n < str.length() && CharUtil.isWhiteSpace(str.charAt(n)); n++)
            ;

        while (n < str.length() && str.charAt(n) != ((char) 35))
        {
            // A maxFields of zero or less means no limit; otherwise, once maxFields - 1 fields are
            // collected, the rest of the line becomes the last field as it stands, '#' and
            // trailing text included.
            if (maxFields <= 0 || lst.size() + 1 != maxFields)
            {
                int start = n;

                do
                {
                    // The post-increment consumes the current character; if it was a quote, the
                    // inner loop consumes up to and including the closing quote.
                    if (str.charAt(n++) == ((char) 34))
                    {
                        do
                        {
                            if (n >= str.length())
                            {
                                throw new AsposeException("Odd number of quotation marks");
                            }
                        }
                        while (str.charAt(n++) != ((char) 34));
                    }
                }
                while (n < str.length() && !CharUtil.isWhiteSpace(str.charAt(n)) &&
                    str.charAt(n) != ((char) 35));

                if (n != start)
                {
                    lst.addItem((String)StringUtil.substring(str,start,n-start));
                }
            }
            else
            {
                // the last field takes the rest of the line
                lst.addItem(StringUtil.substring(str, n));
                return lst;
            }

            // Skipping the gap here lets the loop test see the next field's first character or
            // '#'.
            for (; n < str.length() && CharUtil.isWhiteSpace(str.charAt(n)); n++)
                ;
        }

        return lst;
    }

    /**
     * Parses an [-]h[:mm[:ss]] offset into a TimeSpan of seconds, and a lone '-' means zero. The
     * hour field's sign is applied to the minutes and seconds, so '-2:30' gives -7200 - 1800 =
     * -9000 seconds, not -5400.
     */
    public static TimeSpan parseOffset(String time)
    {
        if (StringUtil.isNullOrEmpty(time))
        {
            throw new ArgumentNullException("time");
        }

        if ("-".equals(time))
        {
            return TimeSpan.Zero.Clone();
        }

        String[] fields = (String[]) StringUtil.split(time, ':');

        int offset = IntParser.parse(fields[0]) * 3600;

        // minutes and seconds take the sign of the hours
        int tmp;
        int sign;
        // A zero hour counts as positive, so '0:30' gives +1800 seconds.
        sign = (tmp = MathUtil.sign(offset)) == 0 ? 1 : tmp;
        if (fields.length > 1)
        {
            offset += IntParser.parse(fields[1]) * sign * 60;
        }

        if (fields.length > 2)
        {
            offset += IntParser.parse(fields[2]) * sign;
        }

        return new TimeSpan(0, 0, offset);
    }

    /**
     * <summary>
     * The months of the year.
    </summary>
    */
    static final String[] MONTH_NAMES = new String[] {
        "january", "february", "march", "april", "may", "june", "july",
        "august", "september", "october", "november", "december"
    };

    /**
     * Returns the 1-based month for a full or abbreviated month name, ignoring case. Every name is
     * tried so that ambiguity is caught: 'Jan' matches only january and yields 1, while 'Ju'
     * matches june and july and throws, as does no match at all.
     */
    static int parseMonth(String month)
    {
        if (StringUtil.isNullOrEmpty(month))
        {
            throw new ArgumentNullException("month");
        }

        List<Integer> cand = new List<Integer>();
        for (int i = 0; i < MONTH_NAMES.length; i++)
        {
            String name = MONTH_NAMES[i];
            if (isInexactMatch(StringUtil.toLower(month), name))
            {
                cand.addItem(i + 1);
            }
        }

        if (cand.size() == 1)
        {
            return cand.get_Item(0);
        }
        else if (cand.size() > 1)
        {
            throw new ArgumentException("Multiple inexact match", month);
        }
        else
        {
            throw new ArgumentException("Invalid month", month);
        }
    }

    /**
     * <summary>
     * Keywords for the starting year of a rule.
    </summary>
    */
    static final String[] BOUND_KEYWORDS = new String[] { "minimum", "maximum" };

    /**
     * <summary>
     * Keywords for the ending year of a rule.
    </summary>
    */
    static final String[] BOUND_KEYWORDS_WITH_ONLY = new String[] { "minimum", "maximum", "only" };

    /**
     * <summary>
     * Checks year of a given type.
    </summary>
    <param name="year">Year.</param>
    <param name="yearType">Type of the year.</param>
    <returns><c>true</c> if the year is of given type; <c>false</c>, otherwise.</returns>
    */
    public static boolean isYearOfType(int year, int yearType)
    {
        // The codes are those parseRule assigns: 0 for '' or '-', 1 'even', 2 'odd', 5 'uspres', 3
        // 'nonpres' and 4 'nonuspres'; any other code matches no year.
        switch (yearType)
        {
            case 0:
                return true;
            case 1:
                return year % 2 == 0;
            case 2:
                return year % 2 == 1;
            case 3:
                return year % 4 != 0;
            case 4:
                return year % 4 != 0;
            case 5:
                return year % 4 == 0;
            default:
                return false;
        }
    }

    /**
     * <summary>
     * Determines whether the first string is an inexact abbreviation of the second:
     * both start with the same character and the remaining characters of the first
     * appear in the same order in the second.
    </summary>
    <param name="text">The abbreviated string.</param>
    <param name="keyword">The full keyword.</param>
    <returns><c>true</c> if the strings match; <c>false</c>, otherwise.</returns>
    */
    private static boolean isInexactMatch(String text, String keyword)
    {
        if (StringUtil.isNullOrEmpty(text) || StringUtil.isNullOrEmpty(keyword))
        {
            return false;
        }

        // Lower-casing both sides makes the match ignore case; the tables passed in here hold
        // capitals, as in 'last-Sunday'.
        text = StringUtil.toLower(text);
        String lowerKeyword = StringUtil.toLower(keyword);

        if (StringUtil.equals(text, lowerKeyword))
        {
            return true;
        }

        if (text.charAt(0) != lowerKeyword.charAt(0))
        {
            return false;
        }

        int j;

        j = 1;
        // j only moves forward, so each text character must be found after the previous one's
        // match. Example: 'lastsun' matches 'last-sunday', but against 'last-saturday' the final
        // 'n' runs j past the end and fails.
        for (int i = 1; i < text.length(); i++)
        {
            do
            {
                if (j >= keyword.length())
                {
                    return false;
                }
            }
            while (lowerKeyword.charAt(j++) != text.charAt(i));
        }

        return true;
    }

    /**
     * Indexes line up with WEEKDAY_NAMES and WEEKDAY_NUMBERS, so a match at index i stands for
     * weekday number i, with Sunday as 0.
     */
    static final String[] LAST_WEEKDAY_RULES = new String[] {
        "last-Sunday", "last-Monday", "last-Tuesday", "last-Wednesday", "last-Thursday", "last-Friday", "last-Saturday"
    };

    static final String[] WEEKDAY_NAMES = new String[] {
        "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"
    };

    /**
     * <summary>
     * Weekday numbers, matching weekday names.
    </summary>
    */
    static final int[] WEEKDAY_NUMBERS = new int[] { 0, 1, 2, 3, 4, 5, 6 };

    /**
     * <summary>
     * The number of days in the month.
    </summary>
    */
    static final int[] DAYS_IN_MONTH = new int[] { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    /**
     * Fills a rule's month, time unit, time offset and day pattern from the month, day and time
     * fields of a rule line or a zone until. The unit suffix is stripped before parseOffset, so
     * '2:00s' gives unit 1 and a two-hour offset, while a bare '2:00' keeps unit 0.
     */
    private static void applyRuleDay(RecurrenceRule2 rule, String month, String dayOfMonth, String time)
    {
        // This must be set first, because the day-range check at the end indexes DAYS_IN_MONTH by
        // this month.
        rule.setMonth(parseMonth(month));
        // time unit: 0 = wall clock, 1 = standard ("s"), 2 = universal ("g", "u", "z")
        rule.setUnit(0);

        if (StringUtil.endsWith(time, "s"))
        {
            rule.setUnit(1);
            rule.setOffset(TimeZoneRuleParser.parseOffset(StringUtil.substring(time, 0, time.length() - 1)).Clone());
        }
        else if (StringUtil.endsWith(time, "w"))
        {
            rule.setUnit(0);
            rule.setOffset(TimeZoneRuleParser.parseOffset(StringUtil.substring(time, 0, time.length() - 1)).Clone());
        }
        else if (StringUtil.endsWith(time, "g") || StringUtil.endsWith(time, "u") || StringUtil.endsWith(time, "z"))
        {
            rule.setUnit(2);
            rule.setOffset(TimeZoneRuleParser.parseOffset(StringUtil.substring(time, 0, time.length() - 1)).Clone());
        }
        else
        {
            rule.setOffset(TimeZoneRuleParser.parseOffset(time).Clone());
        }

        // Rule dates can either be a specific day in the month, a keyword in
        // the forms "lastSunday", "lastMonday", etc., or an inexact keyword
        // referring to one of the above, written in the form "last-Monday", etc.
        List<Integer> cand = new List<Integer>();
        // A plain day number never matches, because its first character is not 'l'. An
        // abbreviation that matches several weekdays also falls through to the branch below.
        for (int i = 0; i < LAST_WEEKDAY_RULES.length; i++)
        {
            if (isInexactMatch(dayOfMonth, LAST_WEEKDAY_RULES[i]))
            {
                cand.addItem(WEEKDAY_NUMBERS[i]);
            }
        }

        int pos;
        if (cand.size() == 1)
        {
            // A single match builds a type 3 pattern with that weekday and day -1; the day-range
            // check is not applied on this path.
            rule.copyPatternTo(new DayOfMonthRule(3, cand.get_Item(0), -1));
        }
        else
        {
            int type = 0;
            int specific = 0;
            // 'Sun<=25' gives type 3 and 'Sun>=8' gives type 2, with pos at the comparison sign; a
            // plain day number keeps type 0 and pos 0.
            if ((pos = StringUtil.indexOf(dayOfMonth,"<")) != -1)
            {
                type = 3;
            }
            else if ((pos = StringUtil.indexOf(dayOfMonth,">")) != -1)
            {
                type = 2;
            }
            else
            {
                pos = 0;
            }

            if (type != 0)
            {
                // Examine the rule to get the specific day of the month
                // (if provided), and the day of week to compare against.
                pos++;
                // After the two increments pos is just past '='. For 'Sun>=8' the sign is at 3 and
                // '=' at 4, so pos ends at 5; the weekday name is then the text before pos - 2
                // ('Sun') and the day starts at pos ('8').
                if (dayOfMonth.charAt(pos++) != ('='))
                {
                    throw new ArgumentException("Invalid day of month", dayOfMonth);
                }

                cand.clear();
                for (int i = 0; i < WEEKDAY_NAMES.length; i++)
                {
                    String name = WEEKDAY_NAMES[i];
                    if (isInexactMatch(StringUtil.substring(dayOfMonth,0,pos-2), name))
                    {
                        cand.addItem(WEEKDAY_NUMBERS[i]);
                    }
                }

                // Zero matches and several matches both reject the field, so 'S>=1', which fits
                // Sunday and Saturday, throws.
                if (cand.size() != 1)
                {
                    throw new ArgumentException("Invalid weekday name", dayOfMonth);
                }

                specific = cand.get_Item(0);
            }

            // For a plain number pos is 0, so the whole field is the day; for the comparison
            // forms, specific holds the weekday number and the day is the bound after '='.
            rule.copyPatternTo(new DayOfMonthRule(type, specific, Convert.toInt32(
                StringUtil.substring(dayOfMonth,pos))));

            // DAYS_IN_MONTH allows February 29 in any year; days below 1 or past the month's
            // length throw.
            if (rule.getPattern().getDay() <= 0 || rule.getPattern().getDay() > DAYS_IN_MONTH[rule.getMonth() -
                1])
            {
                throw new ArgumentException("Invalid day of month", dayOfMonth);
            }
        }
    }

    /**
     * Gives dateTime the target kind and shifts it by the sum of the two offsets; a value already
     * of that kind comes back unchanged, and a kind of 0 on either side throws. Example: a kind-1
     * value of 12:00 with standard +1:00 and daylight +1:00 becomes 14:00; a value of any other
     * kind would instead move back two hours.
     */
    public static DateTime convertDateTimeKind(DateTime dateTime, TimeSpan standardGmtOffset, TimeSpan dstOffset, long dateTimeKind)
    {
        if (dateTimeKind == 0)
        {
            throw new ArgumentException("Unspecified date time kind", "dateTimeKind");
        }

        if (((DateTime) dateTime).getKind() == 0)
        {
            throw new ArgumentException("Unspecified date time kind", "dateTime");
        }

        if (((DateTime) dateTime).getKind() == dateTimeKind)
        {
            return dateTime;
        }

        DateTime result = DateTime.specifyKind(dateTime.Clone(), dateTimeKind).Clone();

        // UTC time is converted to local time by adding the offsets
        if (((DateTime) dateTime).getKind() == 1)
        {
            result.add(TimeSpan.op_Addition(standardGmtOffset, dstOffset).Clone()).CloneTo(result);
        }
        else
        {
            result.subtract(TimeSpan.op_Addition(standardGmtOffset, dstOffset).Clone()).CloneTo(result);
        }

        return result;
    }

    /**
     * Target kind 2 goes through toStandardTime, any other non-zero kind through toUniversalTime,
     * and 0 throws.
     */
    public static DateTime resolveTransitionTime(RecurrenceRule2 rule, int year, 
                                                 TimeSpan standardGmtOffset, TimeSpan dstOffset, long dateTimeKind)
    {
        if (dateTimeKind == 0)
        {
            throw new ArgumentException("Unspecified date time kind", "dateTimeKind");
        }
        else if (dateTimeKind == 2)
        {
            return toStandardTime(rule, year, standardGmtOffset.Clone(), dstOffset.Clone());
        }
        else
        {
            return toUniversalTime(rule, year, standardGmtOffset.Clone(), dstOffset.Clone());
        }
    }

    /**
     * Takes the rule's date for the year and removes the offsets its unit still holds: unit 0
     * loses standard plus daylight, unit 1 loses only standard, and unit 2 is left as it is. The
     * result is marked kind 1. Example: a 2:00 wall-clock rule with standard -5:00 and daylight
     * 1:00 gives 2:00 + 4:00 = 6:00.
     */
    public static DateTime toUniversalTime(RecurrenceRule2 rule, int year, 
                                            TimeSpan standardGmtOffset, TimeSpan dstOffset)
    {
        DateTime date = rule.getDateForYear(year).Clone();
        switch (rule.getUnit())
        {
            case 0:
                date.add(TimeSpan.op_UnaryNegation(TimeSpan.op_Addition(dstOffset, standardGmtOffset)).Clone()).CloneTo(date);
                break;
            case 1:
                date.add(TimeSpan.op_UnaryNegation(standardGmtOffset).Clone()).CloneTo(date);
                break;
        }

        return DateTime.specifyKind(date.Clone(), 1);
    }

    /**
     * Moves the other way and marks the result kind 2: unit 0 is left as it is, unit 1 gains the
     * daylight offset, and unit 2 gains standard plus daylight. Example: a 7:00 unit-2 rule with
     * standard -5:00 and daylight 1:00 gives 3:00.
     */
    public static DateTime toStandardTime(RecurrenceRule2 rule, int year, 
                                           TimeSpan standardGmtOffset, TimeSpan dstOffset)
    {
        DateTime date = rule.getDateForYear(year).Clone();
        switch (rule.getUnit())
        {
            case 1:
                date.add(dstOffset.Clone()).CloneTo(date);
                break;
            case 2:
                date.add(TimeSpan.op_Addition(standardGmtOffset, dstOffset).Clone()).CloneTo(date);
                break;
        }

        return DateTime.specifyKind(date.Clone(), 2);
    }

    /**
     * Builds a TimeZoneRule from the ten fields of a rule line: 'Rule', name, from year, to year,
     * type, month, day, time, save and letters. Example: 'Rule US 1967 max - Oct lastSun 2:00 0 S'
     * gives years 1967 to DateTime's maximum year, type 0, month 10, a last-Sunday pattern at two
     * hours wall clock, and zero save.
     */
    public static TimeZoneRule parseRule(List<String> elements)
    {
        ArgumentGuard.notNull(elements, "ruleDescription");

        TimeZoneRule rule = new TimeZoneRule();
        Assertions.isTrue(elements.size() == 10);
        Assertions.isTrue("Rule".equals(elements.get_Item(0)));

        rule.setName(elements.get_Item(1));
        rule.setSave(TimeZoneRuleParser.parseOffset(elements.get_Item(8)).Clone());
        rule.setLetters(elements.get_Item(9));

        String yearFrom = elements.get_Item(2);
        String yearTo = elements.get_Item(3);
        String bounds = elements.get_Item(4);

        List<String> cand = new List<String>();
        for (int i = 0; i < BOUND_KEYWORDS.length; i++)
        {
            String keyword = BOUND_KEYWORDS[i];
            if (isInexactMatch(yearFrom, keyword))
            {
                cand.addItem(keyword);
            }
        }

        // A year number never matches, since both keywords start with 'm', so it goes to Convert;
        // a bare 'm' matches both keywords and throws.
        if (cand.size() == 0)
        {
            rule.setFromYear(Convert.toInt32(yearFrom));
        }
        else if (cand.size() == 1)
        {
            if (StringUtil.equals(cand.get_Item(0), BOUND_KEYWORDS[0]))
            {
                rule.setFromYear(DateTime.MinValue.Clone().getYear());
            }
            else
            {
                rule.setFromYear(DateTime.MaxValue.Clone().getYear());
            }
        }
        else
        {
            throw new ArgumentException("Multiple inexact match", yearFrom);
        }

        // The to year uses the same steps with 'only' added; 'o' copies the from year, so the from
        // field has to be parsed first.
        cand.clear();
        for (int i = 0; i < BOUND_KEYWORDS_WITH_ONLY.length; i++)
        {
            String keyword = BOUND_KEYWORDS_WITH_ONLY[i];
            if (isInexactMatch(yearTo, keyword))
            {
                cand.addItem(keyword);
            }
        }

        if (cand.size() == 0)
        {
            rule.setToYear(Convert.toInt32(yearTo));
        }
        else if (cand.size() == 1)
        {
            if (StringUtil.equals(cand.get_Item(0), BOUND_KEYWORDS_WITH_ONLY[0]))
            {
                rule.setToYear(DateTime.MinValue.Clone().getYear());
            }
            else if (StringUtil.equals(cand.get_Item(0), BOUND_KEYWORDS_WITH_ONLY[1]))
            {
                rule.setToYear(DateTime.MaxValue.Clone().getYear());
            }
            else
            {
                // just a single year
                rule.setToYear(rule.getFromYear());
            }
        }
        else
        {
            throw new ArgumentException("Multiple inexact match", yearTo);
        }

        if (rule.getFromYear() > rule.getToYear())
        {
            throw new ArgumentException("Starting year greater than ending year");
        }

        // Maps the type field to the codes that isYearOfType tests; any index outside 0 to 6
        // throws.
        switch (RULE_TYPE_NAMES.indexOf(bounds))
        {
            case 0:
            case 1:
                rule.setYearType(0);
                break;
            case 2:
                rule.setYearType(1);
                break;
            case 3:
                rule.setYearType(2);
                break;
            case 4:
                rule.setYearType(5);
                break;
            case 5:
                rule.setYearType(3);
                break;
            case 6:
                rule.setYearType(4);
                break;
            default:
                throw new ArgumentException(StringUtil.concat(new String[] {"Unknown type ",bounds}));
        }

        applyRuleDay(rule, elements.get_Item(5), elements.get_Item(6), elements.get_Item(7));
        return rule;
    }

    /**
     * Appends one ZoneLineRecord to zone[0]'s lines, and a first line also sets its name. On a
     * first line the offset, rule and format fields sit at 2, 3 and 4; a continuation line lacks
     * the two leading fields, so they sit at 0, 1 and 2. Up to four until fields follow the
     * format: year, month, day and time. The method returns true only when an until year is
     * present.
     */
    public static boolean parseZoneLine(List<String> elements, TimeZoneData[] zone, boolean continuationLine)
    {
        if (!continuationLine && (elements.size() < 5 || elements.size() > 9))
        {
            throw new ArgumentException("Wrong number of fields on zone line");
        }
        else if (continuationLine && (elements.size() < 3 || elements.size() > 7))
        {
            throw new ArgumentException("Wrong number of fields on zone continuation line");
        }

        TimeZoneData tzd = zone[0];

        int n = 0;
        int offsetField;
        int ruleField;
        if (continuationLine)
        {
            offsetField = 0;
            ruleField = 1;
            n = 2;
        }
        else
        {
            offsetField = 2;
            ruleField = 3;
            tzd.setName((String) elements.get_Item(1));
            n = 4;
        }

        ZoneLineRecord rec = new ZoneLineRecord();
        rec.setGmtOffset(TimeZoneRuleParser.parseOffset((String) elements.get_Item(offsetField)).Clone());
        rec.setFormat((String) elements.get_Item(n));
        rec.setRuleName((String) elements.get_Item(ruleField));

        // Only the until year is required; the missing fields take the defaults below, so a lone
        // '1996' gives Jan 1 at 0:00 wall clock.
        boolean hasUntil = false;
        if (elements.size() > n + 1)
        {
            hasUntil = true;
            rec.setUntil(new UntilTime());
            rec.getUntilTime().setIndex(IntParser.parse((String) elements.get_Item(n + 1)));

            applyRuleDay(rec.getUntilTime(), elements.size() > n + 2 ? (String) elements.get_Item(
                n + 2) : "Jan", elements.size() > n + 3 ? (String) elements.get_Item(
                n + 3) : "1", elements.size() > n + 4 ? (String) elements.get_Item(n + 4
                ) : "0");
        }

        tzd.getLines().addItem(rec);
        return hasUntil;
    }

    /**
     * The position in this map is the index switched on in parseRule; the first two names both
     * mean every year.
     */
    private static final StringSwitchMap RULE_TYPE_NAMES = new StringSwitchMap("", "-", "even", "odd", "uspres", "nonpres", "nonuspres");
}
