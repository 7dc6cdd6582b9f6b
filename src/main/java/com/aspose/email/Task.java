package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;

/**
 * A task written to iCalendar as a VTODO: its texts, dates, progress and people.
 */
class Task
{
    private final String subject;
    private final String body;
    private final DateTime startDateTime = DateTime.MinValue.Clone();
    private final DateTime dueDateTime = DateTime.MinValue.Clone();
    private float percentComplete;
    private MailAddress organizer;
    /**
     * Created with the task and never replaced, so getAttendees always returns the collection the
     * task keeps.
     */
    private final MailAddressCollection attendees = new MailAddressCollection();
    private final List<Attachment> attachments = new List<Attachment>();
    private String uniqueId;
    private String relatedTo;
    private int priority;
    private int sequenceId;

    Task(String subject, String body, DateTime start, DateTime due)
    {
        this.subject = subject;
        this.body = body;
        // The fields keep their own DateTime objects; the values of start and due are written into
        // them, so the objects passed in are never held by the task.
        start.CloneTo(startDateTime);
        due.CloneTo(dueDateTime);
    }

    String getSubject() { return subject; }
    String getBody() { return body; }
    /**
     * Returns the task's own object, not a copy, so a change made to it changes the task.
     */
    DateTime getStartDateTime() { return startDateTime; }
    DateTime getDueDateTime() { return dueDateTime; }

    /**
     * Gets how much is done, 0 to 100.
     */
    float getPercentComplete() { return percentComplete; }
    MailAddress getOrganizer() { return organizer; }
    MailAddressCollection getAttendees() { return attendees; }
    List<Attachment> getAttachments() { return attachments; }
    String getUniqueId() { return uniqueId; }
    void setUniqueId(String value) { uniqueId = value; }

    /**
     * Gets the UID of a related component, or null.
     */
    String getRelatedTo() { return relatedTo; }

    /**
     * Gets the iCalendar priority, 0 undefined or 1 (highest) to 9.
     */
    int getPriority() { return priority; }
    int getSequenceId() { return sequenceId; }
}
