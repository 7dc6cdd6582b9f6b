package com.aspose.email;

import com.aspose.email.system.DateTime;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A RECUR value (RFC 5545 3.3.10), such as "FREQ=WEEKLY;COUNT=4;BYDAY=MO,WE": its rule parts in
 * the order written. Frequencies are numbered as Frequency does; weekdays run from Sunday 0.
 */
final class RuleParts
{
    /**
     * The index is the frequency number, so FREQUENCIES[5] is WEEKLY. Index 0 means none.
     */
    private static final String[] FREQUENCIES = { "", "SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY" };
    /**
     * The index is the weekday, with Sunday as 0 and Saturday as 6.
     */
    private static final String[] DAYS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

    /**
     * Keeps insertion order, so toString writes the parts as they were read or first set. Keys are
     * upper case.
     */
    private final Map<String, String> parts = new LinkedHashMap<String, String>();

    RuleParts()
    {
    }

    /**
     * Reads a rule; parts without '=' are skipped.
     */
    static RuleParts parse(String value)
    {
        RuleParts rule = new RuleParts();
        for (String part : value.split(";"))
        {
            int pos = part.indexOf('=');
            // pos > 0 also skips a part that starts with '=', which has an empty name.
            if (pos > 0)
                rule.set(part.substring(0, pos), part.substring(pos + 1).trim());
        }
        return rule;
    }

    /**
     * Finds the value of a part among "NAME=value" strings, or null.
     */
    static String getValue(String[] options, String name)
    {
        for (String option : options)
        {
            int pos = option.indexOf('=');
            // Names are compared ignoring case and surrounding spaces.
            if (pos > 0 && option.substring(0, pos).trim().equalsIgnoreCase(name))
                return option.substring(pos + 1).trim();
        }
        return null;
    }

    /**
     * Reads a DATE ("yyyyMMdd") or DATE-TIME ("yyyyMMddTHHmmss", 'Z' for UTC) value.
     */
    static DateTime parseDateTime(String text)
    {
        String value = text.trim();
        // Uses fixed positions: 0-3 year, 4-5 month, 6-7 day, and 9-14 the time. The char at 8 is
        // not checked. Shorter text throws StringIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        int year = Integer.parseInt(value.substring(0, 4));
        int month = Integer.parseInt(value.substring(4, 6));
        int day = Integer.parseInt(value.substring(6, 8));
        // Fewer than 15 chars means a DATE, taken as midnight.
        if (value.length() < 15)
            return new DateTime(year, month, day, 0, 0, 0);
        DateTime result = new DateTime(year, month, day, Integer.parseInt(value.substring(9, 11)),
                Integer.parseInt(value.substring(11, 13)), Integer.parseInt(value.substring(13, 15)));
        return value.endsWith("Z") ? DateTime.specifyKind(result, 1L) : result;
    }

    /**
     * Writes a DATE-TIME value, "yyyyMMddTHHmmss", with 'Z' when utc.
     */
    static String formatDateTime(DateTime value, boolean utc)
    {
        // Every field is zero-padded; for example, hour 9 is written "09".
        return String.format("%04d%02d%02dT%02d%02d%02d%s", value.getYear(), value.getMonth(), value.getDay(),
                value.getHour(), value.getMinute(), value.getSecond(), utc ? "Z" : "");
    }

    /**
     * Gets the RFC code of a weekday, "SU" to "SA".
     */
    static String dayCode(int dayOfWeek)
    {
        // A value outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        return DAYS[dayOfWeek];
    }

    /**
     * Gets the value of a part, or null.
     */
    String get(String name)
    {
        return parts.get(name.toUpperCase());
    }

    /**
     * Sets a part; null removes it.
     */
    void set(String name, String value)
    {
        if (value == null)
            parts.remove(name.toUpperCase());
        else
            parts.put(name.trim().toUpperCase(), value);
    }

    /**
     * Gets the frequency, 0 when FREQ is missing or unknown.
     */
    int getFrequency()
    {
        String freq = get("FREQ");
        // The loop starts at 1 so the empty name at index 0 is never matched. A null FREQ matches
        // nothing and gives 0.
        for (int i = 1; i < FREQUENCIES.length; i++)
        {
            if (FREQUENCIES[i].equalsIgnoreCase(freq))
                return i;
        }
        return 0;
    }

    /**
     * Sets the frequency.
     */
    void setFrequency(int frequency)
    {
        set("FREQ", FREQUENCIES[frequency]);
    }

    /**
     * Gets a whole-number part, or the default when it is missing.
     */
    int getInt(String name, int defaultValue)
    {
        String value = get(name);
        // A value that is not a number throws NumberFormatException.
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    /**
     * Gets the BYDAY part.
     */
    public WeekDayList getByDay()
    {
        WeekDayList days = new WeekDayList();
        String value = get("BYDAY");
        if (value != null)
        {
            for (String item : value.split(","))
            {
                String text = item.trim().toUpperCase();
                // The last two letters are the day code and what comes before is the ordinal.
                // "-1FR" gives -1 and Friday (5); "MO" gives 0 and Monday (1). An item shorter
                // than two chars throws, and an unknown code adds nothing.
                String code = text.substring(text.length() - 2);
                // "+2MO" is read as 2.
                String number = text.substring(0, text.length() - 2).replace("+", "");
                for (int day = 0; day < DAYS.length; day++)
                {
                    if (DAYS[day].equals(code))
                        days.addItem(new WeekDayNum(number.isEmpty() ? 0 : Integer.parseInt(number), day));
                }
            }
        }
        return days;
    }

    /**
     * Gets the BYMONTH part.
     */
    public ByNumberCollection getByMonth()
    {
        return getNumbers("BYMONTH", new ByNumberCollection(1, 12, false));
    }

    private ByNumberCollection getNumbers(String name, ByNumberCollection numbers)
    {
        String value = get(name);
        if (value != null)
        {
            for (String item : value.split(","))
                numbers.add(Integer.parseInt(item.trim().replace("+", "")));
        }
        return numbers;
    }

    /**
     * Builds the rule that expands this value into dates.
     */
    RecurrenceRule toRecurrenceRule()
    {
        RecurrenceRule rule = new RecurrenceRule();
        rule.setFrequency(getFrequency());
        rule.setInterval(getInt("INTERVAL", 1));
        // COUNT wins when both COUNT and UNTIL are present. RFC 5545 allows only one of them.
        if (get("COUNT") != null)
            rule.setCount(getInt("COUNT", 0));
        else if (get("UNTIL") != null)
            rule.setUntilTime(parseDateTime(get("UNTIL")));
        String weekStart = get("WKST");
        // An unknown WKST leaves the rule's week start as it was.
        for (int day = 0; weekStart != null && day < DAYS.length; day++)
        {
            if (DAYS[day].equalsIgnoreCase(weekStart))
                rule.setWeekStart(day);
        }
        // getByDay parses BYDAY again on each call.
        for (WeekDayNum day : getByDay())
            rule.getByDay().add(new ByDay(day.getOffset(), day.getDayOfWeek()));
        // getNumbers fills the rule's own collections in place.
        getNumbers("BYMONTH", rule.getByMonth());
        getNumbers("BYMONTHDAY", rule.getByMonthDay());
        getNumbers("BYYEARDAY", rule.getByYearDay());
        getNumbers("BYWEEKNO", rule.getByWeekNo());
        getNumbers("BYSETPOS", rule.getBySetPos());
        getNumbers("BYHOUR", rule.getByHour());
        getNumbers("BYMINUTE", rule.getByMinute());
        getNumbers("BYSECOND", rule.getBySecond());
        return rule;
    }

    /**
     * Returns the rule as "NAME=value;NAME=value".
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Setting a part again keeps its first place in the order.
        for (Map.Entry<String, String> part : parts.entrySet())
        {
            if (sb.length() > 0)
                sb.append(';');
            sb.append(part.getKey()).append('=').append(part.getValue());
        }
        return sb.toString();
    }
}
