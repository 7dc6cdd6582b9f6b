package com.aspose.email;

import com.aspose.email.system.DateTime;

/**
 * Base of the recurrence patterns of an appointment: how often it repeats (the interval) and
 * when it stops, after a number of occurrences or at an end date, or never.
 */
public abstract class RecurrencePattern
{
    /**
     * MinValue means no end date and occurs 0 means no count. With neither set, the pattern never
     * ends.
     */
    private DateTime endDate = DateTime.MinValue.Clone();
    private int occurs;
    private int interval = 1;

    RecurrencePattern()
    {
    }

    RecurrencePattern(DateTime endDate)
    {
        endDate.CloneTo(this.endDate);
    }

    RecurrencePattern(int occurs)
    {
        this.occurs = occurs;
    }

    RecurrencePattern(DateTime endDate, int interval)
    {
        this(endDate);
        this.interval = interval;
    }

    RecurrencePattern(int occurs, int interval)
    {
        this(occurs);
        this.interval = interval;
    }

    /**
     * Takes the interval and the count or end date from a rule.
     */
    final void readRule(RuleParts rule)
    {
        // A missing INTERVAL gives 1 and a missing COUNT gives 0. A missing UNTIL leaves the end
        // date as it was.
        interval = rule.getInt("INTERVAL", 1);
        occurs = rule.getInt("COUNT", 0);
        if (rule.get("UNTIL") != null)
            RuleParts.parseDateTime(rule.get("UNTIL")).CloneTo(endDate);
    }

    /**
     * Returns the RRULE of a pattern: its frequency, the interval, the count or end date and, for
     * a yearly pattern, the month with the day of the month or the weekday and its position.
     */
    static RruleProperty toRruleProperty(RecurrencePattern pattern)
    {
        RuleParts rule = new RuleParts();
        YearlyRecurrencePattern yearly = pattern instanceof YearlyRecurrencePattern ? (YearlyRecurrencePattern) pattern : null;
        // Any pattern that is not daily, weekly or monthly is written as yearly.
        if (pattern instanceof DailyRecurrencePattern)
            rule.setFrequency(Frequency.Daily);
        else if (pattern instanceof WeeklyRecurrencePattern)
            rule.setFrequency(Frequency.Weekly);
        else if (pattern instanceof MonthlyRecurrencePattern)
            rule.setFrequency(Frequency.Monthly);
        else
            rule.setFrequency(Frequency.Yearly);
        // An interval of 1 is the RRULE default, so it is left out.
        if (pattern.interval > 1)
            rule.set("INTERVAL", Integer.toString(pattern.interval));
        // COUNT wins over an end date; only one of them is written.
        if (pattern.occurs > 0)
            rule.set("COUNT", Integer.toString(pattern.occurs));
        else if (DateTime.op_Inequality(pattern.endDate, DateTime.MinValue))
        {
            // A date without a time of day ends at the end of that day.
            DateTime end = pattern.endDate.getHour() == 0 && pattern.endDate.getMinute() == 0 ? pattern.endDate.addSeconds(86399) : pattern.endDate;
            // 86399 seconds is one second short of a day, so 00:00 becomes 23:59:59. Only the hour
            // and minute are checked.
            rule.set("UNTIL", RuleParts.formatDateTime(end, false));
        }
        if (yearly != null)
        {
            rule.set("BYMONTH", Integer.toString(yearly.getStartMonth()));
            if (yearly.getStartDay() >= 0)
            {
                // Position 5 is the last such weekday; no position means every one.
                int position = yearly.getStartPosition();
                // For example, position 2 gives "2" before the day code, and 5 gives "-1".
                String nth = position <= 0 ? "" : Integer.toString(position >= 5 ? -1 : position);
                rule.set("BYDAY", nth + RuleParts.dayCode(yearly.getStartDay()));
            }
            else if (yearly.getStartOffset() > 0)
            {
                rule.set("BYMONTHDAY", Integer.toString(yearly.getStartOffset()));
            }
        }
        return new RruleProperty(new ParameterList(), rule.toString());
    }
}
