/*
 * Holds one appointment's data as it moves between iCalendar and MAPI forms. Location, summary and
 * description are read out of their property objects only in the constructor, and start and end
 * are copied into DateTime objects the appointment owns. Most remaining fields are package-visible
 * or have plain setters and are filled after construction. The status-like ints start at -1 to
 * mean unset, which keeps "no value" apart from the real code 0.
 */
package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;

/**
 * An appointment read from or written to iCalendar: its times and zones, people, texts,
 * recurrence, reminders and the vendor status values of the event.
 */
class Appointment
{
    final List<String> categories = new List<String>();
    List<VEvent> exceptionEvents;
    final List<DateTime> excludedDates = new List<DateTime>();
    String htmlDescription;
    boolean loadedFromCalendar;
    int method;
    /**
     * Optional attendees start as an empty collection, while the required attendees come from the
     * constructor as given and may be null.
     */
    MailAddressCollection optionalAttendees = new MailAddressCollection();
    int sequence;
    String sequenceText;
    /**
     * This and the other MinValue-based fields start from a Clone() of DateTime.MinValue rather
     * than the constant itself, and their setters copy into the field with CloneTo instead of
     * replacing it.
     */
    final DateTime timeStamp = DateTime.MinValue.Clone();

    private final String location;
    private final String summary;
    private final String description;
    /**
     * Start and end begin as new DateTime objects that the constructor overwrites through CloneTo.
     */
    private final DateTime startDateTime = new DateTime();
    private final DateTime endDateTime = new DateTime();
    private final MailAddress organizer;
    private final MailAddressCollection attendees;
    private String uniqueId;
    private RecurrencePattern recurrence;
    private final List<AppointmentReminder> reminders = new List<AppointmentReminder>();
    private final List<Attachment> attachments = new List<Attachment>();
    private final DateTime creationTime = DateTime.MinValue.Clone();
    private final DateTime modificationTime = DateTime.MinValue.Clone();
    private TimeZoneData startTimeZoneData;
    private TimeZoneData endTimeZoneData;
    private int flags;
    /**
     * -1 means no value here and in the three fields below; the getters list the codes.
     */
    private int microsoftBusyStatus = -1;
    private int microsoftIntendedStatus = -1;
    private int transparency = -1;
    private int status = -1;
    private boolean descriptionHtml;
    private final MapiInfo mapiInfo = new MapiInfo();

    /**
     * A null location, summary or description property leaves the matching string null, but start
     * and end must not be null, since CloneTo is called on them.
     */
    Appointment(LocationProperty location, SummaryProperty summary, DescriptionProperty description, DateTime start,
            DateTime end, MailAddress organizer, MailAddressCollection attendees, String uniqueId)
    {
        this.location = location != null ? location.getValue() : null;
        this.summary = summary != null ? summary.getValue() : null;
        this.description = description != null ? description.getValue() : null;
        start.CloneTo(startDateTime);
        end.CloneTo(endDateTime);
        this.organizer = organizer;
        this.attendees = attendees;
        this.uniqueId = uniqueId;
    }

    /**
     * Same as the eight-argument constructor, then sets the recurrence, which otherwise stays
     * null.
     */
    Appointment(LocationProperty location, SummaryProperty summary, DescriptionProperty description, DateTime start,
            DateTime end, MailAddress organizer, MailAddressCollection attendees, String uniqueId, RecurrencePattern recurrence)
    {
        this(location, summary, description, start, end, organizer, attendees, uniqueId);
        this.recurrence = recurrence;
    }

    String getLocation() { return location; }
    String getSummary() { return summary; }
    String getDescription() { return description; }
    DateTime getStartDateTime() { return startDateTime; }
    DateTime getEndDateTime() { return endDateTime; }
    MailAddress getOrganizer() { return organizer; }
    MailAddressCollection getAttendees() { return attendees; }
    MailAddressCollection getOptionalAttendees() { return optionalAttendees; }
    String getUniqueId() { return uniqueId; }
    /**
     * The unique id is the only constructor value that has a setter.
     */
    void setUniqueId(String value) { uniqueId = value; }
    RecurrencePattern getRecurrence() { return recurrence; }
    List<AppointmentReminder> getReminders() { return reminders; }
    List<Attachment> getAttachments() { return attachments; }
    DateTime getCreationTime() { return creationTime; }
    /**
     * Copies into the owned field, so later changes to the caller's object have no effect here; a
     * null value throws when CloneTo is called on it.
     */
    void setCreationTime(DateTime value) { value.CloneTo(creationTime); }
    DateTime getModificationTime() { return modificationTime; }
    void setModificationTime(DateTime value) { value.CloneTo(modificationTime); }
    TimeZoneData getStartTimeZoneData() { return startTimeZoneData; }
    void setStartTimeZoneData(TimeZoneData value) { startTimeZoneData = value; }
    TimeZoneData getEndTimeZoneData() { return endTimeZoneData; }
    void setEndTimeZoneData(TimeZoneData value) { endTimeZoneData = value; }

    /**
     * Gets the flags; 1 marks an all-day event.
     */
    int getFlags() { return flags; }
    void setFlags(int value) { flags = value; }

    /**
     * Gets the busy status: 0 free, 1 tentative, 2 busy, 3 out of office, -1 none.
     */
    int getMicrosoftBusyStatus() { return microsoftBusyStatus; }
    void setMicrosoftBusyStatus(int value) { microsoftBusyStatus = value; }
    int getMicrosoftIntendedStatus() { return microsoftIntendedStatus; }
    void setMicrosoftIntendedStatus(int value) { microsoftIntendedStatus = value; }

    /**
     * Gets the transparency: 0 transparent, 2 opaque, -1 none.
     */
    int getTransparency() { return transparency; }
    void setTransparency(int value) { transparency = value; }

    /**
     * Gets the status: 0 tentative, 1 confirmed, 2 cancelled, -1 none.
     */
    int getStatus() { return status; }
    void setStatus(int value) { status = value; }

    /**
     * Sets whether the description is HTML.
     */
    void setDescriptionHtml(boolean value) { descriptionHtml = value; }

    /**
     * Gets the details the appointment keeps from a MAPI message.
     */
    MapiInfo getMapiInfo() { return mapiInfo; }

    /**
     * Details an appointment keeps from a MAPI message.
     */
    static final class MapiInfo
    {
        private String objectUri;

        /**
         * Sets the URI of the object the appointment came from.
         */
        void setObjectUri(String value) { objectUri = value; }
    }
}
