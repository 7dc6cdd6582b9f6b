package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;

/**
 * The recurrence of an appointment or task: the rule it repeats by, the dates taken out of it and
 * the occurrences that were changed. It is kept as an iCalendar rule and written as the MAPI
 * recurrence pattern when the item is saved.
 */
public class MapiCalendarRecurrencePattern
{
    private final RuleParts rule;
    private final DateCollection excludedDates = new DateCollection();
    private final List<MapiCalendarExceptionInfo> exceptions = new List<MapiCalendarExceptionInfo>();
    /**
     * MinValue until setStartAndEnd; MapiCalendarEventRecurrence reads MinValue as no start known.
     */
    private final DateTime startDateTime = DateTime.MinValue.Clone();
    private final DateTime endDateTime = DateTime.MinValue.Clone();

    /**
     * Creates the recurrence of a daily, weekly, monthly or yearly pattern.
     */
    public MapiCalendarRecurrencePattern(RecurrencePattern pattern)
    {
        this(RecurrencePattern.toRruleProperty(pattern).getRecurrence());
    }

    MapiCalendarRecurrencePattern(RuleParts rule)
    {
        this.rule = rule;
    }

    /**
     * Gets the rule as iCalendar RRULE parts.
     */
    final RuleParts getRule()
    {
        return rule;
    }

    /**
     * Gets the dates on which an occurrence is left out.
     */
    public final DateCollection getExcludedDates()
    {
        return excludedDates;
    }

    /**
     * Gets the changed occurrences.
     */
    public final List<MapiCalendarExceptionInfo> getExceptions()
    {
        return exceptions;
    }

    /**
     * Gets the start of the first occurrence as read from a saved recurrence, or MinValue.
     */
    final DateTime getStartDateTime()
    {
        return startDateTime;
    }

    /**
     * Gets the end of the first occurrence as read from a saved recurrence, or MinValue.
     */
    final DateTime getEndDateTime()
    {
        return endDateTime;
    }

    final void setStartAndEnd(DateTime start, DateTime end)
    {
        // CloneTo into the final fields, so objects already returned by the getters show the new
        // times.
        start.CloneTo(startDateTime);
        end.CloneTo(endDateTime);
    }

    /**
     * Gets the shortest time between two occurrences in minutes: the interval in days or weeks,
     * or in months of 28 days and years of 365 days.
     */
    final int getPeriodMinutes()
    {
        // A missing INTERVAL counts as 1.
        int interval = rule.getInt("INTERVAL", 1);
        switch (rule.getFrequency())
        {
            case Frequency.Secondly:
                // Whole minutes, at least 1: INTERVAL=90 gives 1, and INTERVAL=30 gives 0, lifted
                // to 1.
                return Math.max(1, interval / 60);
            case Frequency.Minutely:
                return interval;
            case Frequency.Hourly:
                return interval * 60;
            case Frequency.Daily:
                return interval * 1440;
            case Frequency.Weekly:
                return interval * 7 * 1440;
            case Frequency.Monthly:
                // INTERVAL=2 gives 2 * 28 * 1440 = 80640.
                return interval * 28 * 1440;
            default:
                // Yearly and any other frequency: INTERVAL=1 gives 525600. Above 4085 the product
                // leaves int range.
                return interval * 365 * 1440;
        }
    }
}
