package com.aspose.email;

import com.aspose.email.internal.core.Guid;
import com.aspose.email.system.DateTime;

/**
 * A changed occurrence of a recurring appointment (MS-OXOCAL ExceptionInfo): its new start and
 * end, the start it replaces, and the details it overrides, as marked by its override flags.
 */
public final class MapiCalendarExceptionInfo
{
    /**
     * The three times are final and filled with CloneTo, so later changes to the caller's values
     * do not reach them; holders of the getters' objects write into them with CloneTo.
     */
    private final DateTime startDateTime = new DateTime();
    private final DateTime endDateTime = new DateTime();
    private final DateTime originalStartDate = new DateTime();
    private int overrideFlags;
    private String subject;
    private int meetingType;
    private int reminderDelta;
    private boolean reminderSet;
    private String location;
    private int busyStatus;
    private String body;
    /**
     * A null owner: adds skip the message limits and update no attachment flags.
     */
    private final MapiAttachmentCollection attachments = new MapiAttachmentCollection(null);

    MapiCalendarExceptionInfo(DateTime start, DateTime end, DateTime originalStart)
    {
        start.CloneTo(startDateTime);
        end.CloneTo(endDateTime);
        originalStart.CloneTo(originalStartDate);
    }

    /**
     * Whether the exception overrides the detail a flag stands for: 0x1 subject, 0x2 meeting
     * type, 0x4 reminder delta, 0x8 reminder set, 0x10 location, 0x20 busy status, 0x200 body.
     */
    public boolean hasOverrideFlag(int flag)
    {
        // Every bit of flag must be set: hasOverrideFlag(0x11) is true only when both subject and
        // location are overridden.
        return (overrideFlags & flag) == flag;
    }

    final int getOverrideFlags()
    {
        return overrideFlags;
    }

    final void setOverrideFlags(int value)
    {
        overrideFlags = value;
    }

    DateTime getStartDateTime()
    {
        return startDateTime;
    }

    DateTime getEndDateTime()
    {
        return endDateTime;
    }

    /**
     * Gets the start of the occurrence this one replaces.
     */
    DateTime getOriginalStartDate()
    {
        return originalStartDate;
    }

    public String getSubject()
    {
        return subject;
    }

    final void setSubject(String value)
    {
        subject = value;
    }

    final int getMeetingType()
    {
        return meetingType;
    }

    final void setMeetingType(int value)
    {
        meetingType = value;
    }

    /**
     * Gets how many minutes before the start the reminder fires.
     */
    public int getReminderDelta()
    {
        return reminderDelta;
    }

    final void setReminderDelta(int value)
    {
        reminderDelta = value;
    }

    public boolean getReminderSet()
    {
        return reminderSet;
    }

    final void setReminderSet(boolean value)
    {
        reminderSet = value;
    }

    public String getLocation()
    {
        return location;
    }

    final void setLocation(String value)
    {
        location = value;
    }

    /**
     * Gets the busy status: 0 free, 1 tentative, 2 busy, 3 out of office.
     */
    public int getBusyStatus()
    {
        return busyStatus;
    }

    final void setBusyStatus(int value)
    {
        busyStatus = value;
    }

    /**
     * Gets the body of the changed occurrence, or null when it is not known.
     */
    public String getBody()
    {
        return body;
    }

    final void setBody(String value)
    {
        body = value;
    }

    /**
     * Gets the files of the changed occurrence, those of its exception message.
     */
    public MapiAttachmentCollection getAttachments()
    {
        return attachments;
    }

    /**
     * Adds the changed occurrence to a message as an embedded exception message holding its
     * subject, location, times, busy status, reminder and files; details it does not override
     * come from the appointment when one is given.
     */
    void writeTo(MapiCalendar calendar, MapiMessage message)
    {
        // Each detail follows one rule: the exception's own value when its flag is set or no
        // appointment is given, else the appointment's. A null subject becomes "".
        String text = hasOverrideFlag(0x1) || calendar == null ? subject : calendar.getSubject();
        // The body, unlike the other details, is never taken from the appointment; null becomes
        // "".
        MapiMessage exception = new MapiMessage("", "", text == null ? "" : text, body == null ? "" : body, 1, false);
        exception.setMessageClass("IPM.OLE.CLASS.{00061055-0000-0000-C000-000000000046}");
        // Appointment property set {00062002-...} and common property set {00062008-...}.
        Guid appointment = OleClassIds.propertySetIdE;
        Guid common = OleClassIds.propertySetIdA;
        // Written as held at the call; createPattern calls this before turning the times into
        // local ones.
        exception.setDateTimePropertyByTag(startDateTime.Clone(), 33293, appointment);
        exception.setDateTimePropertyByTag(endDateTime.Clone(), 33294, appointment);
        String place = hasOverrideFlag(0x10) || calendar == null ? location : calendar.getLocation();
        // Location is written only when non-null; busy status and the reminder are always written.
        if (place != null)
            exception.setStringPropertyValue(place, 33288, appointment);
        exception.setInt32PropertyById(hasOverrideFlag(0x20) || calendar == null ? busyStatus : calendar.getBusyStatus(), 33285, appointment);
        exception.setBooleanPropertyByTag(hasOverrideFlag(0x8) || calendar == null ? reminderSet : calendar.getReminderSet(), 34051, common);
        exception.setInt32PropertyById(hasOverrideFlag(0x4) || calendar == null ? reminderDelta : calendar.getReminderDelta(), 34049, common);
        attachments.copyTo(exception.getAttachments());
        // Added through add(name, message), so the target's limits apply; the attachment is named
        // after the subject, "" when there is none.
        message.getAttachments().add(exception.getSubject(), exception);
    }
}
