package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.collections.generic.List;

/**
 * A time zone of the tz database: its Zone lines, each in force for a range of time, with the
 * rules that switch daylight saving on and off. Converts between UTC and local time.
 */
final class TimeZoneData
{
    private String name;
    private String fileName;
    private int lineNumber;
    private String coordinates;
    private String comments;
    /**
     * Kept in time order. lineAt returns the first line whose end lies after the time, and it
     * needs at least one line.
     */
    private final List<ZoneLineRecord> lines = new List<ZoneLineRecord>();

    /**
     * Gets the zone name, such as Europe/Paris, which is also its id.
     */
    String getId()
    {
        return name;
    }

    String getName()
    {
        return name;
    }

    void setName(String value)
    {
        name = value;
    }

    /**
     * Gets the name shown for standard time: the zone name, as the tz database has no
     * display names.
     */
    String getStandardName()
    {
        return name;
    }

    /**
     * Gets the name shown for daylight time: the zone name.
     */
    String getDaylightName()
    {
        return name;
    }

    String getFileName()
    {
        return fileName;
    }

    void setFileName(String value)
    {
        fileName = value;
    }

    int getLineNumber()
    {
        return lineNumber;
    }

    void setLineNumber(int value)
    {
        lineNumber = value;
    }

    /**
     * Gets the coordinates from zone.tab, or null.
     */
    String getCoordinates()
    {
        return coordinates;
    }

    void setCoordinates(String value)
    {
        coordinates = value;
    }

    void setComments(String value)
    {
        comments = value;
    }

    /**
     * Gets the Zone lines in order.
     */
    List<ZoneLineRecord> getLines()
    {
        return lines;
    }

    /**
     * Gets the rule whose change is the last one at or before the end of a zone line, that is the
     * rule in force when the line ends; null when no rule has made a change by then. The line start
     * is given too, though a change made before it still counts.
     */
    static TimeZoneRule findActiveRule(List<TimeZoneRule> rules, UntilTime until, TimeSpan standardOffset, DateRange start)
    {
        // The end of the line, read as standard time with no saving.
        DateTime end = TimeZoneRuleParser.toStandardTime(until, until.getIndex(), standardOffset, TimeSpan.Zero);
        TimeZoneRule found = null;
        DateTime foundTime = DateTime.MinValue;
        for (TimeZoneRule rule : rules)
        {
            // Tries the until year and the one before, so a change late in the previous year still
            // counts for a line ending in early January.
            for (int year = until.getIndex(); year >= until.getIndex() - 1; year--)
            {
                int applied = lastYearOf(rule, year);
                if (applied == Integer.MIN_VALUE)
                    continue;
                DateTime time = TimeZoneRuleParser.toStandardTime(rule, applied, standardOffset, TimeSpan.Zero);
                // Greater-or-equal lets a later rule in the list win over an earlier one that
                // changes at the same moment.
                if (DateTime.op_LessThanOrEqual(time, end) && DateTime.op_GreaterThanOrEqual(time, foundTime))
                {
                    found = rule;
                    foundTime = time;
                }
            }
        }
        return found;
    }

    /**
     * Gets the last year up to the given one in which a rule makes a change.
     */
    private static int lastYearOf(TimeZoneRule rule, int year)
    {
        // Looks back at most 7 years (y > year - 8) and never before FROM. For year 2020, a rule
        // for 2000-2010 starts at 2010, fails y > 2012 at once and gives none. A rule for
        // 2010-2015 tries 2015, 2014 and 2013.
        for (int y = Math.min(year, rule.getToYear()); y >= rule.getFromYear() && y > year - 8; y--)
        {
            if (rule.appliesTo(y))
                return y;
        }
        // Marks that no change was found; callers skip the rule.
        return Integer.MIN_VALUE;
    }

    private ZoneLineRecord lineAt(DateTime time, boolean local)
    {
        for (ZoneLineRecord line : lines)
        {
            // Ends are exclusive: a time equal to a line's end belongs to the next line. A time
            // past every end uses the last line.
            DateTime end = local ? line.getEnd().getLocalTime() : line.getEnd().getUtcTime();
            if (DateTime.op_LessThan(time, end))
                return line;
        }
        return lines.get_Item(lines.size() - 1);
    }

    /**
     * Gets the daylight saving of a line at a UTC time: none, the fixed one, or that of the rule
     * whose change came last.
     */
    private static TimeSpan saveAt(ZoneLineRecord line, DateTime utc)
    {
        List<TimeZoneRule> rules = line.getRules();
        if (rules == null)
            return "-".equals(line.getRuleName()) ? TimeSpan.Zero : line.getSaveOffset();
        // The largest saving of the rules, taken as the saving in force just before a change back
        // to standard time.
        TimeSpan maxSave = TimeSpan.Zero;
        for (TimeZoneRule rule : rules)
        {
            if (rule.getSave().compareTo(maxSave) > 0)
                maxSave = rule.getSave();
        }
        TimeZoneRule found = null;
        DateTime foundTime = DateTime.MinValue;
        int year = utc.getYear();
        for (TimeZoneRule rule : rules)
        {
            // A change back to standard time happens on the daylight clock, a change to daylight
            // time on the standard clock.
            TimeSpan before = TimeSpan.op_Equality(rule.getSave(), TimeSpan.Zero) ? maxSave : TimeSpan.Zero;
            // Tries this year and the one before, so in January the autumn change of last year is
            // still found.
            for (int y = year; y >= year - 1; y--)
            {
                int applied = lastYearOf(rule, y);
                if (applied == Integer.MIN_VALUE)
                    continue;
                DateTime time = TimeZoneRuleParser.toUniversalTime(rule, applied, line.getStandardOffset(), before);
                // Greater-or-equal: of two changes at the same UTC moment, the later rule in the
                // list wins.
                if (DateTime.op_LessThanOrEqual(time, utc) && DateTime.op_GreaterThanOrEqual(time, foundTime))
                {
                    found = rule;
                    foundTime = time;
                }
            }
        }
        // No change up to utc, for instance before the first rule year, means no saving.
        return found == null ? TimeSpan.Zero : found.getSave();
    }

    /**
     * Converts a UTC time to the local time of this zone.
     */
    DateTime fromUtc(DateTime utc)
    {
        ZoneLineRecord line = lineAt(utc, false);
        // With a standard offset of +1:00 and a saving of 1:00, 12:00 UTC gives 14:00 local.
        DateTime local = utc.add(TimeSpan.op_Addition(line.getStandardOffset(), saveAt(line, utc)));
        return DateTime.specifyKind(local, 2L);
    }

    /**
     * Converts a local time of this zone to UTC. A time in the hour skipped or repeated when the
     * clocks change is read with the saving in force at the UTC time first guessed from it.
     */
    DateTime toUtc(DateTime local)
    {
        // The line is chosen by comparing the local time with the lines' local ends.
        ZoneLineRecord line = lineAt(local, true);
        // The first guess ignores the saving. With +1:00 and a summer saving of 1:00, local 14:00
        // gives a guess of 13:00 and a saving of 1:00, so 12:00 UTC; the check at 12:00 agrees.
        DateTime guess = local.subtract(line.getStandardOffset());
        TimeSpan save = saveAt(line, guess);
        DateTime utc = guess.subtract(save);
        TimeSpan check = saveAt(line, utc);
        // Only near a change do the two savings differ; the second one is then used without
        // checking again.
        if (TimeSpan.op_Inequality(check, save))
            utc = guess.subtract(check);
        return DateTime.specifyKind(utc, 1L);
    }

    /**
     * Gets the standard line, the daylight saving and the daylight rule in force in the year of a
     * UTC time.
     */
    Offsets getOffsets(DateTime utc)
    {
        Offsets offsets = new Offsets();
        offsets.standard = lineAt(utc, false);
        List<TimeZoneRule> rules = offsets.standard.getRules();
        if (rules != null)
        {
            for (TimeZoneRule rule : rules)
            {
                // Keeps the largest saving among the rules that change in this year. Strict
                // greater-than means a zero saving never sets it and the first of equal savings
                // wins, so adjustmentRule stays null when no saving is positive.
                if (rule.appliesTo(utc.getYear()) && rule.getSave().compareTo(offsets.daylightDelta) > 0)
                {
                    offsets.daylightDelta = rule.getSave();
                    offsets.adjustmentRule = rule;
                }
            }
        }
        return offsets;
    }

    /**
     * Gets the local times at which daylight time starts (by the given rule) and ends in the year
     * of a date; MinValue for a change that does not happen.
     */
    Transitions getTransitions(TimeZoneRule daylightRule, DateTime date)
    {
        Transitions transitions = new Transitions();
        int year = date.getYear();
        // The date is compared with the lines' UTC ends.
        ZoneLineRecord line = lineAt(date, false);
        List<TimeZoneRule> rules = line.getRules();
        if (daylightRule == null || rules == null)
            return transitions;
        // Daylight time starts on the standard clock, so no saving is added before the change.
        transitions.daylightStart = TimeZoneRuleParser.toStandardTime(daylightRule, year, line.getStandardOffset(), TimeSpan.Zero);
        for (TimeZoneRule rule : rules)
        {
            if (rule.appliesTo(year) && TimeSpan.op_Equality(rule.getSave(), TimeSpan.Zero))
                transitions.standardStart = TimeZoneRuleParser.toStandardTime(rule, year, line.getStandardOffset(), daylightRule.getSave());
        }
        return transitions;
    }

    /**
     * Builds a zone from a VTIMEZONE component: its TZID, the standard offset of its STANDARD
     * observance and a rule for each observance that repeats yearly (RRULE with BYMONTH and
     * BYDAY).
     */
    static TimeZoneData fromComponent(VTimeZoneComponent component)
    {
        if (component.getTimeZoneId() == null)
            return null;
        TimeZoneData zone = new TimeZoneData();
        zone.setName(component.getTimeZoneId().getValue());
        Component standard = component.getComponents().find("STANDARD");
        // Without a STANDARD observance, the DAYLIGHT offset becomes the standard offset, and that
        // observance's saving works out to zero.
        if (standard == null)
            standard = component.getComponents().find("DAYLIGHT");
        if (standard == null || ((TimeZoneComponent) standard).getTzOffsetTo() == null)
            return null;
        TimeSpan standardOffset = ((TimeZoneComponent) standard).getTzOffsetTo().getOffsetTo().toTimeSpan();
        List<TimeZoneRule> rules = new List<TimeZoneRule>();
        for (Component item : component.getComponents())
        {
            TimeZoneComponent observance = (TimeZoneComponent) item;
            RruleProperty rrule = (RruleProperty) observance.getProperty("RRULE");
            // Observances lacking RRULE, DTSTART or TZOFFSETTO, or whose RRULE has no BYDAY or
            // BYMONTH, add no rule. Only the first BYDAY and the first BYMONTH are read.
            if (rrule == null || observance.getDtStart() == null || observance.getTzOffsetTo() == null
                    || rrule.getRecurrence().getByDay().isEmpty() || rrule.getRecurrence().getByMonth().isEmpty())
                continue;
            DateTime start = observance.getDtStart().getDateValue().getDateTime();
            WeekDayNum day = rrule.getRecurrence().getByDay().get_Item(0);
            TimeZoneRule rule = new TimeZoneRule();
            rule.setName(zone.getName());
            rule.setFromYear(start.getYear());
            // The rule runs to the year of DateTime.MaxValue; no end of the recurrence is read.
            rule.setToYear(DateTime.MaxValue.getYear());
            rule.setMonth(rrule.getRecurrence().getByMonth().get_Item(0));
            // Any negative BYDAY offset, not only -1, is passed as -1. A positive n gives day
            // 7n-6, the first day the nth weekday can fall on: 2SU gives 8 and 4SU gives 22. No
            // offset counts as 1 and gives day 1.
            rule.copyPatternTo(day.getOffset() < 0
                    ? new DayOfMonthRule(3, day.getDayOfWeek(), -1)
                    : new DayOfMonthRule(2, day.getDayOfWeek(), 7 * Math.max(day.getOffset(), 1) - 6));
            // The change happens at the time of day of DTSTART.
            rule.setOffset(new TimeSpan(start.getHour(), start.getMinute(), start.getSecond()));
            // The saving is TZOFFSETTO less the standard offset: +0200 over +0100 gives 1:00, and
            // the STANDARD observance gives 0.
            rule.setSave(TimeSpan.op_Addition(observance.getTzOffsetTo().getOffsetTo().toTimeSpan(), TimeSpan.op_UnaryNegation(standardOffset)));
            rules.addItem(rule);
        }
        ZoneLineRecord line = new ZoneLineRecord();
        line.setGmtOffset(standardOffset);
        // One line covers all time. With no rules its name is "-", so saveAt returns zero.
        line.setRuleName(rules.isEmpty() ? "-" : zone.getName());
        line.setRules(rules.isEmpty() ? null : rules);
        line.setStart(DateRange.minimum);
        line.setEnd(DateRange.maximum);
        zone.getLines().addItem(line);
        return zone;
    }

    /**
     * The offsets of a zone in one year.
     */
    static final class Offsets
    {
        /**
         * The zone line in force; its standard offset is the base offset.
         */
        ZoneLineRecord standard;

        /**
         * The daylight saving added in summer, zero when there is none.
         */
        TimeSpan daylightDelta = TimeSpan.Zero;

        private TimeZoneRule adjustmentRule;

        /**
         * Gets the rule that starts daylight time, or null.
         */
        TimeZoneRule getAdjustmentRule()
        {
            return adjustmentRule;
        }
    }

    /**
     * The local times daylight time starts and ends in one year.
     */
    static final class Transitions
    {
        DateTime daylightStart = DateTime.MinValue;
        DateTime standardStart = DateTime.MinValue;
    }
}
