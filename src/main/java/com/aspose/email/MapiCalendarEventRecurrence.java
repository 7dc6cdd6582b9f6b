package com.aspose.email;

import com.aspose.email.system.Event;
import com.aspose.email.system.EventArgs;
import com.aspose.email.system.EventHandler;

/**
 * The recurrence of an appointment: its pattern and the time zone the pattern is kept in.
 */
public final class MapiCalendarEventRecurrence
{
    EventHandler changedHandler;

    /**
     * Raised when the pattern is replaced.
     */
    final Event<EventHandler> recurrenceChanged = new MapiCalendarEventRecurrence$1(this);

    private MapiCalendarRecurrencePattern recurrencePattern;
    private MapiCalendarTimeZone timeZoneStruct;

    /**
     * Creates a recurrence without a pattern.
     */
    public MapiCalendarEventRecurrence()
    {
    }

    /**
     * Reads the recurrence (PidLidAppointmentRecur) and its time zone
     * (PidLidAppointmentTimeZoneDefinitionRecur) of a message.
     */
    MapiCalendarEventRecurrence(MapiMessageItemBase msg)
    {
        // An absent property gives null data, leaving the pattern null and the later steps
        // skipped.
        byte[] data = msg.tryGetPropertyData(msg.findNamedPropertyTagById(33302));
        if (data != null)
            recurrencePattern = MapiCalendarRecurrencePatternFactory.fromRecurrenceData(data);
        byte[] zone = msg.tryGetPropertyData(msg.findNamedPropertyTagById(33376));
        if (zone != null)
            timeZoneStruct = MapiCalendarTimeZone.fromBytes(zone);
        // The files of the changed occurrences are those of the exception messages, kept in
        // the order of the occurrences.
        int index = 0;
        // index moves only when an exception message is matched; attachments of other classes, or
        // past the last exception, are passed over.
        for (MapiAttachment attachment : msg.getAttachments())
        {
            MapiObjectProperty embedded = attachment.getObjectData();
            if (recurrencePattern != null && index < recurrencePattern.getExceptions().size() && embedded != null && embedded.isOutlookMessage()
                    && "IPM.OLE.CLASS.{00061055-0000-0000-C000-000000000046}".equals(embedded.toMapiMessage().getMessageClass()))
                embedded.toMapiMessage().getAttachments().copyTo(recurrencePattern.getExceptions().get_Item(index++).getAttachments());
        }
        // MinValue means the data had no appointment part, as in a task pattern, so there is no
        // start to convert.
        if (recurrencePattern != null && timeZoneStruct != null
                && com.aspose.email.system.DateTime.op_Inequality(recurrencePattern.getStartDateTime(), com.aspose.email.system.DateTime.MinValue))
        {
            // The pattern keeps local times; the appointment keeps UTC.
            recurrencePattern.setStartAndEnd(timeZoneStruct.toUtc(recurrencePattern.getStartDateTime()),
                    timeZoneStruct.toUtc(recurrencePattern.getEndDateTime()));
        }
    }

    /**
     * Gets the recurrence pattern.
     */
    public MapiCalendarRecurrencePattern getRecurrencePattern()
    {
        return recurrencePattern;
    }

    /**
     * Sets the recurrence pattern.
     */
    public void setRecurrencePattern(MapiCalendarRecurrencePattern value)
    {
        recurrencePattern = value;
        // Raised after the field is set, so handlers read the new pattern; a null value raises it
        // too.
        changedHandler.invoke(this, new EventArgs());
    }

    /**
     * Gets the time zone the pattern is kept in, or null.
     */
    MapiCalendarTimeZone getTimeZoneStruct()
    {
        return timeZoneStruct;
    }

    /**
     * Adds the RRULE of the pattern to the event of a calendar. Under a start with a zone, the
     * end (UNTIL), a local time of that zone, is written in UTC (RFC 5545 3.3.10).
     */
    void addTo(CalendarItem calendar)
    {
        Component event = calendar.getComponent("VEVENT");
        // Nothing is written without a pattern or without a VEVENT.
        if (recurrencePattern == null || event == null)
            return;
        RuleParts rule = RuleParts.parse(recurrencePattern.getRule().toString());
        DtStartProperty start = (DtStartProperty) event.getProperty("DTSTART");
        // zone stays null when DTSTART is missing or has no TZID, and UNTIL is then written as
        // read.
        TimeZoneData zone = start == null || start.getTzidParameter() == null ? null : TimeZoneFactory.getZoneById(start.getTzidParameter().getValue());
        // An UNTIL ending in Z is UTC already. Otherwise 09:00 local in a zone one hour ahead of
        // UTC is written as 08:00 with a trailing Z.
        if (zone != null && rule.get("UNTIL") != null && !rule.get("UNTIL").endsWith("Z"))
            rule.set("UNTIL", RuleParts.formatDateTime(zone.toUtc(RuleParts.parseDateTime(rule.get("UNTIL"))), true));
        event.getProperties().addProperty(new RruleProperty(new ParameterList(), rule.toString()));
    }
}
