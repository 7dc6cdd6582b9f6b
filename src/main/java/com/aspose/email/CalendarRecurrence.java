package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;

/**
 * A recurrence set (RFC 5545 3.8.5): a start, the rules that repeat it, and dates added (RDATE)
 * or taken out (EXDATE).
 */
class CalendarRecurrence
{
    private final DateTime startDate = new DateTime();
    private final List<RecurrenceRule> rRules = new List<RecurrenceRule>();
    private final DateCollection exDates = new DateCollection();
    private final DateCollection rDates = new DateCollection();

    CalendarRecurrence()
    {
    }

    /**
     * Reads the recurrence of the first event of a calendar that is not an exception of another.
     */
    CalendarRecurrence(String calendarText)
    {
        // The text must be a calendar: fromText gives null otherwise, and the loop below then
        // throws NullPointerException.
        CalendarItem calendar = CalendarItem.fromText(calendarText);
        VEvent event = null;
        for (Component component : calendar.getComponents("VEVENT"))
        {
            // An event with RECURRENCE-ID overrides one occurrence of another event, so it is not
            // taken as the master.
            if (((VEvent) component).getRecurrenceId() == null)
            {
                event = (VEvent) component;
                break;
            }
        }
        // With no master event, the recurrence stays empty with the default start.
        if (event == null)
            return;
        // Without a DTSTART date, the start stays the default DateTime.
        if (event.getDtStart() != null && event.getDtStart().getDateValue() != null)
            assignStartDate(event.getDtStart().getDateValue().getDateTime());
        for (ICalProperty property : event.getProperties("RRULE"))
            rRules.addItem(((RruleProperty) property).getRecurrence().toRecurrenceRule());
        addDates(event, "EXDATE", exDates);
        addDates(event, "RDATE", rDates);
    }

    private static void addDates(VEvent event, String name, DateCollection target)
    {
        for (ICalProperty property : event.getProperties(name))
        {
            for (Object date : ((DateListProperty) property).getValues())
                target.addItem(((ValueObject) date).getDateTime());
        }
    }

    /**
     * Sets the start of the recurrence, its first occurrence.
     */
    final void assignStartDate(DateTime value)
    {
        // startDate is final, so the value is copied into it instead of replacing the field.
        value.CloneTo(startDate);
    }

    /**
     * Returns the live list; changes made through it affect later calls to getOccurrencesUntil.
     */
    final List<RecurrenceRule> getRRules()
    {
        return rRules;
    }

    final DateCollection getExDates()
    {
        return exDates;
    }

    final DateCollection getRDates()
    {
        return rDates;
    }

    /**
     * Gets the occurrences from the start up to and including the given date, in order: the
     * dates every rule names and the added dates, less the dates taken out.
     */
    final DateCollection getOccurrencesUntil(DateTime until)
    {
        DateCollection result = new DateCollection();
        // With no rule, the start alone counts when it is not after until; with rules, the rules
        // alone decide whether the start is included.
        if (rRules.isEmpty() && DateTime.op_LessThanOrEqual(startDate, until))
            result.addItem(startDate.Clone());
        for (RecurrenceRule rule : rRules)
        {
            // Clones are passed so that expand shares no DateTime with these fields; until is the
            // bound that stops the expansion.
            for (DateTime date : rule.expand(startDate.Clone(), startDate.Clone(), until.Clone(), Integer.MAX_VALUE - 1))
            {
                // Skips a date named by more than one rule, so it appears once.
                if (!result.containsItem(date))
                    result.addItem(date);
            }
        }
        for (DateTime date : rDates)
        {
            // Added dates after until are left out, as rule dates are.
            if (DateTime.op_LessThanOrEqual(date, until) && !result.containsItem(date))
                result.addItem(date);
        }
        // Exclusions run last, so an EXDATE removes a date whichever source named it, the start
        // included.
        for (DateTime date : exDates)
            result.removeItem(date);
        // Rule dates and added dates are appended out of order; the result is sorted ascending.
        result.sort();
        return result;
    }
}
