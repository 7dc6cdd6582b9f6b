/*
 * Models an iCalendar VEVENT on the shared Component base. Each typed getter looks a property up
 * by its iCalendar name and casts it to that property's class, and getAlarms exposes the nested
 * component list. The no-argument constructor builds a new event with a DTSTAMP; the other wraps
 * already parsed properties and alarms.
 */
package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;

/**
 * VEVENT component: a scheduled amount of time on a calendar, with its alarms nested in it.
 */
class VEvent extends Component
{
    /**
     * Creates an event stamped with the current UTC time.
     */
    public VEvent()
    {
        super("VEVENT");
        // RFC 5545 requires DTSTAMP in UTC, so the current local time is converted before it is
        // stored.
        getProperties().addProperty(new DtStampProperty(DateTime.getNow().toUniversalTime()));
    }

    public VEvent(PropertyList properties, List<Component> alarms)
    {
        // No DTSTAMP is added here, so the event holds only the properties it is given.
        super("VEVENT", properties, alarms);
    }

    /**
     * The cast throws ClassCastException if the property stored under this name is of another
     * class.
     */
    public final UidProperty getUid()
    {
        return (UidProperty) getProperty("UID");
    }

    public final SummaryProperty getSummary()
    {
        return (SummaryProperty) getProperty("SUMMARY");
    }

    public final LocationProperty getLocation()
    {
        return (LocationProperty) getProperty("LOCATION");
    }

    public final DescriptionProperty getDescription()
    {
        return (DescriptionProperty) getProperty("DESCRIPTION");
    }

    public final DtStartProperty getDtStart()
    {
        return (DtStartProperty) getProperty("DTSTART");
    }

    /**
     * RFC 5545 lets an event carry DTEND or DURATION but not both.
     */
    public final DtEndProperty getDtEnd()
    {
        return (DtEndProperty) getProperty("DTEND");
    }

    public final DurationProperty getDuration()
    {
        return (DurationProperty) getProperty("DURATION");
    }

    public final OrganizerProperty getOrganizer()
    {
        return (OrganizerProperty) getProperty("ORGANIZER");
    }

    public final RecurrenceIdProperty getRecurrenceId()
    {
        return (RecurrenceIdProperty) getProperty("RECURRENCE-ID");
    }

    public final CreatedProperty getCreated()
    {
        return (CreatedProperty) getProperty("CREATED");
    }

    public final LastModifiedProperty getLastModified()
    {
        return (LastModifiedProperty) getProperty("LAST-MODIFIED");
    }

    /**
     * Gets the alarms of the event; adding to this list adds an alarm.
     */
    public final ComponentList getAlarms()
    {
        return getComponents();
    }
}
