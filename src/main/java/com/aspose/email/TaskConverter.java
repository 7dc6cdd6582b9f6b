/*
 * Converts a task between four forms: a Task object, a MapiTask, an iCalendar CalendarItem holding
 * a VTODO component, and an XML task element read through a NodeCursor. Each constructor fixes a
 * mode and stores the matching source: 0 for Task, 4 for CalendarItem, 5 for NodeCursor.
 * toCalendar, toMapiTask and toMapiMessage switch on that mode and throw for modes they don't
 * handle. Building a calendar from a Task can change that Task's UID, and reading XML advances the
 * shared cursor, so each source is consumed or altered by the conversion.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.Guid;
import com.aspose.email.internal.lang.StringExtensions;
import com.aspose.email.internal.types.Operators;
import com.aspose.email.internal.types.StringSwitchMap;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.NotImplementedException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

class TaskConverter {
    /**
     * Lookup positions drive two switches. Entries 0–11 are XML element names matched in
     * readTodoMessage, and entries 12–15 are iCalendar status values matched in mapStatus; for
     * example, "COMPLETED" is index 13 and maps to status 2. Reordering or inserting entries
     * shifts every case number. Entries 0, 1, 7 and 11 have no case, so those elements are
     * skipped.
     */
    private static final StringSwitchMap OPF_PROPERTY_NAMES = new StringSwitchMap(
            "OPFTaskCopyCategoryList",
            "OPFTaskCopyPrimaryCategory",
            "OPFTaskCopyReminderTime",
            "OPFTaskCopyCompletedDateTime",
            "OPFTaskCopyModDate",
            "OPFTaskCopyName",
            "OPFTaskCopyNote",
            "OPFTaskCopyNotePlain",
            "OPFTaskGetPriority",
            "OPFTaskCopyDueDateTime",
            "OPFTaskCopyStartDateTime",
            "OPFTaskCopyRecurrence",
            "IN-PROCESS",
            "COMPLETED",
            "NEEDS-ACTION",
            "CANCELLED"
    );

    /**
     * Selects the source for each conversion: 0 uses task, 4 uses calendar and 5 uses reader; the
     * no-argument constructor leaves it at 0.
     */
    protected int mode;
    protected Task task;
    protected MapiTask mapiTask;
    protected CalendarItem calendar;
    protected NodeCursor reader = null;

    public TaskConverter() {
    }

    public TaskConverter(Task task) {
        this.mode = 0;
        this.task = task;
    }

    public TaskConverter(CalendarItem calendar) {
        this.mode = 4;
        this.calendar = calendar;
    }

    public TaskConverter(NodeCursor reader) {
        this.mode = 5;
        this.reader = reader;
    }

    /**
     * Mode 0 builds a new calendar on every call, and mode 4 returns the stored CalendarItem
     * itself. Mode 3 ends in NotImplementedException through buildCalendarUnsupported. Mode 5 and
     * any other value fall to the default branch and throw AsposeArgumentOutOfRangeException.
     */
    CalendarItem toCalendar(CalendarMethod method) {
        switch (this.mode) {
            case 0:
                return buildCalendar(this.task, method);
            case 1:
                throw new NotImplementedException();
            case 2:
                throw new NotImplementedException();
            case 3:
                return buildCalendarUnsupported(method);
            case 4:
                return this.calendar;
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", Integer.valueOf(this.mode));
        }
    }

    /**
     * In mode 5 the reader must be on a depth-0 task element, since readTodoMessage otherwise
     * returns null before the conversion call. The cast expects toMapiMessageItem to yield a
     * MapiTask for the IPM.Task message class set there. Mode 4 reads the stored calendar's VTODO.
     */
    MapiTask toMapiTask() {
        switch (this.mode) {
            case 0:
                return convertStoredTask();
            case 1:
                throw new NotImplementedException();
            case 2:
                throw new NotImplementedException();
            case 3:
                return this.mapiTask;
            case 4:
                return readVTodo();
            case 5:
                return (MapiTask) readTodoMessage().toMapiMessageItem();
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", Integer.valueOf(this.mode));
        }
    }

    /**
     * Only mode 5 is supported here, and its result is null when the reader is null or not on a
     * top-level task element.
     */
    MapiMessage toMapiMessage() {
        switch (this.mode) {
            case 5:
                return readTodoMessage();
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * The cursor must start on the root element named "task" at depth 0. The method reads forward
     * through that element's descendants and leaves the cursor on the first node back at depth 0,
     * or at the end of input. Each recognised element sets one property, so a repeated element
     * overwrites the earlier value.
     */
    private MapiMessage readTodoMessage() {
        if (reader == null) {
            return null;
        }

        if (reader.getNodeType() == XmlNodeType.Element
                && reader.getDepth() == 0
                && "task".equals(reader.getName())) {
            MapiMessage result = new MapiMessage(1);

            result.setProperty(KnownPropertyList.MESSAGE_CLASS, "IPM.Task");

            // moveNext runs before the depth test, so the cursor advances first and the loop stops
            // at the first node whose depth is 0. Text, end tags and other non-element nodes are
            // skipped.
            while (reader.moveNext() && reader.getDepth() > 0) {
                if (reader.getNodeType() != XmlNodeType.Element) {
                    continue;
                }

                // Element names with no case below, including unknown names, are ignored without
                // error.
                switch (OPF_PROPERTY_NAMES.indexOf(reader.getName())) {
                    case 2: {
                        DateTime propertyValue = MapiValueConverter.getDateTime(reader).Clone();
                        result.setProperty(KnownPropertyList.REMINDER_TIME, propertyValue.Clone());
                        break;
                    }
                    case 3: {
                        DateTime propertyValue = MapiValueConverter.getDateTime(reader).Clone();
                        result.setProperty(KnownPropertyList.TASK_DATE_COMPLETED, propertyValue.Clone());
                        break;
                    }
                    case 4: {
                        DateTime lastMessageModificationTime = MapiValueConverter.getDateTime(reader).Clone();
                        // A modification time equal to MinValue counts as absent and is not
                        // written. Reminder, completion, due and start dates are stored exactly as
                        // read.
                        if (DateTime.op_Inequality(lastMessageModificationTime, DateTime.MinValue)) {
                            result.setProperty(KnownPropertyList.LAST_MODIFICATION_TIME, lastMessageModificationTime.Clone());
                        }
                        break;
                    }
                    case 5:
                        result.setProperty(KnownPropertyList.TAG_SUBJECT, MapiValueConverter.getString(reader));
                        break;
                    case 6:
                        result.setBodyContent(MapiValueConverter.getString(reader), 1);
                        break;
                    case 8:
                        result.setProperty(KnownPropertyList.PRIORITY, MapiValueConverter.getInt(reader));
                        break;
                    case 9:
                        DateTime dueDate = MapiValueConverter.getDateTime(reader).Clone();
                        result.setProperty(KnownPropertyList.TASK_DUE_DATE, dueDate.Clone());
                        break;
                    case 10:
                        DateTime startDate = MapiValueConverter.getDateTime(reader).Clone();
                        result.setProperty(KnownPropertyList.TASK_START_DATE, startDate.Clone());
                        break;
                }
            }

            return result;
        }

        return null;
    }

    /**
     * Builds a MapiTask from a Task. Subject, body and copies of the start and due dates go to the
     * constructor. The organizer becomes both the assigner (name and address) and the owner
     * (display name), each attendee is added with recipient type 1, and each attachment's data is
     * copied into a byte array. The start and due dates must be non-null, because they are cloned
     * unconditionally.
     */
    protected final MapiTask convertTask(Task value) {
        MapiTask fix = new MapiTask(value.getSubject(), value.getBody(), value.getStartDateTime().Clone(), value.getDueDateTime().Clone());
        fix.setPercentComplete(Operators.convert(Float.valueOf(value.getPercentComplete()), 13));

        if (value.getOrganizer() != null) {
            fix.getUsers().getAssigner().setDisplayName(value.getOrganizer().getDisplayName());
            fix.getUsers().getAssigner().setEmailAddress(value.getOrganizer().getAddress());
            fix.getUsers().setOwner(value.getOrganizer().getDisplayName());
        }
        if (value.getAttendees() != null) {
            for (MailAddress attendee : value.getAttendees()) {
                fix.getUsers().getAttendees().add(attendee.getAddress(), attendee.getDisplayName(), 1);
            }
        }
        if (value.getAttachments() != null) {
            for (Attachment attachment : value.getAttachments()) {
                // Copies in 4096-byte chunks until read returns 0 or less, so an empty stream
                // gives an empty array. The stream is read from its current position and is not
                // rewound or closed here.
                byte[] buffer = new byte[4096];
                Stream buffStream = attachment.getDataStream();
                MemoryStream memstr = new MemoryStream();

                int c = buffStream.read(buffer, 0, buffer.length);
                while (c > 0) {
                    memstr.write(buffer, 0, c);
                    c = buffStream.read(buffer, 0, buffer.length);
                }

                fix.getAttachments().add(attachment.getName(), memstr.toArray());
            }
        }

        return fix;
    }

    /**
     * Builds a calendar holding a single VTODO from mt, using method, or REQUEST when method is
     * null. It writes organizer, attendees, description, summary, UID, optional RELATED-TO, class,
     * priority, stamp, status, percent, sequence, attachments and the optional start and due
     * dates. mt.getAttachments() must be non-null because it is iterated without a check.
     */
    protected final CalendarItem buildCalendar(Task mt, CalendarMethod method) {
        PropertyList calendarProperties = new PropertyList();
        calendarProperties.addProperty((method == null) ? CalendarMethod.request : method);
        calendarProperties.addProperty(new ProdidProperty("-//Example Corp//iCalendar Builder (v3.0)//EN"));
        calendarProperties.addProperty(VersionProperty.CURRENT);

        PropertyList todoProperties = new PropertyList();

        if (mt.getOrganizer() != null) {
            ParameterList organizerParameters = new ParameterList();
            String cname = mt.getOrganizer().getAddress();
            // CN uses the display name when one is present and the address otherwise; the MAILTO
            // value always uses the address.
            if (!StringExtensions.isNullOrEmpty(mt.getOrganizer().getDisplayName())) {
                cname = mt.getOrganizer().getDisplayName();
            }

            organizerParameters.add(new CommonNameParameter(cname));
            todoProperties.addProperty(new OrganizerProperty(organizerParameters,
                    StringExtensions.format("MAILTO:{0}", new Object[]{mt.getOrganizer().getAddress()})));
        }

        if (mt.getAttendees() != null) {
            for (MailAddress attendee : mt.getAttendees()) {
                ParameterList atendeeParameters = new ParameterList();
                atendeeParameters.add(AttendeeParameter.DEFAULT);
                String cname = attendee.getAddress();
                if (!StringExtensions.isNullOrEmpty(attendee.getDisplayName())) {
                    cname = attendee.getDisplayName();
                }

                atendeeParameters.add(new CommonNameParameter(cname));
                todoProperties.addProperty(new AttendeeProperty(atendeeParameters,
                        StringExtensions.format("MAILTO:{0}", new Object[]{attendee.getAddress()})));
            }
        }

        ParameterList parameters = new ParameterList();
        todoProperties.addProperty(new DescriptionProperty(parameters, mt.getBody()));
        todoProperties.addProperty(new SummaryProperty(mt.getSubject()));
        // A missing or empty UID is replaced with a new GUID stored back into mt, so later calls
        // on the same Task reuse that UID instead of creating another.
        if (StringExtensions.isNullOrEmpty(mt.getUniqueId())) {
            mt.setUniqueId(Guid.newGuid().toString());
        }

        todoProperties.addProperty(new UidProperty(mt.getUniqueId()));
        if (!StringExtensions.isNullOrEmpty(mt.getRelatedTo())) {
            todoProperties.addProperty(new RelatedToProperty(mt.getRelatedTo()));
        }
        todoProperties.addProperty(ClassProperty.PUBLIC);
        todoProperties.addProperty(new PriorityProperty(mt.getPriority()));
        // DTSTAMP takes the current time at each call, so two builds of one task differ in this
        // property.
        todoProperties.addProperty(new DtStampProperty(DateTime.getNow().Clone()));

        // Status is always the DEFAULT property; the task's own state is not read for it.
        todoProperties.addProperty(StatusProperty.DEFAULT);
        todoProperties.addProperty(new PercentCompleteProperty(Operators.convert(Float.valueOf(mt.getPercentComplete()), 13)));

        todoProperties.addProperty(new SequenceProperty(mt.getSequenceId()));


        // Only attachments that already carry an AttachProperty are written; the rest are left out
        // of the VTODO.
        for (Attachment a : mt.getAttachments()) {
            AttachProperty value = a.getAttachProperty();
            if (value != null) {
                todoProperties.addProperty(value);
            }
        }

        // Both DTSTART and DUE use the local time zone, and each gets a TZID parameter with the
        // local zone's id.
        TimeZoneInfo mti = new TimeZoneInfo(TimeZoneFactory.getLocal());

        // A start equal to MinValue means no start, so DTSTART is omitted. A value whose kind is
        // not 2 goes through toLocalTime first, so the written time matches the local TZID.
        if (DateTime.op_Inequality(mt.getStartDateTime(), DateTime.MinValue)) {
            DateTime startDate = (mt.getStartDateTime().getKind() != 2L ? mt.getStartDateTime().toLocalTime() : mt.getStartDateTime()).Clone();
            DtStartProperty startTime = new DtStartProperty(mti);
            startTime.setValue(new ValueObject(startDate.Clone()));
            startTime.getParameters().add(new TimeZoneIdParameter(TimeZoneFactory.getLocal().getId()));

            todoProperties.addProperty(startTime);
        }

        // The due date follows the same rules as the start: MinValue omits DUE, and a kind other
        // than 2 is converted to local time.
        if (DateTime.op_Inequality(mt.getDueDateTime(), DateTime.MinValue)) {
            DateTime dueDate = (mt.getDueDateTime().getKind() != 2L ? mt.getDueDateTime().toLocalTime() : mt.getDueDateTime()).Clone();
            DueProperty expiredDate = new DueProperty(mti);
            expiredDate.setValue(new ValueObject(dueDate.Clone()));
            expiredDate.getParameters().add(new TimeZoneIdParameter(TimeZoneFactory.getLocal().getId()));

            todoProperties.addProperty(expiredDate);
        }

        TodoComponent todo = new TodoComponent(todoProperties);
        PropertyList2 todos = new PropertyList2();
        todos.addItem(todo);

        return new CalendarItem(calendarProperties, todos);
    }

    private MapiTask convertStoredTask() {
        return convertTask(this.task);
    }

    private CalendarItem buildCalendarUnsupported(CalendarMethod method) {
        throw new NotImplementedException();
    }

    /**
     * Reads the calendar's VTODO into a new MapiTask and throws InvalidOperationException when the
     * calendar has none. The order of steps matters. The start is set before the due date because
     * DURATION is added to it. Both dates are set before the effort is estimated, and effort and
     * percent come before actual effort. Recurrence is set before computeTaskFlags reads it.
     */
    private MapiTask readVTodo() {
        MapiTask result = new MapiTask();

        TodoComponent todo = (TodoComponent) this.calendar.getComponent("VTODO");

        if (todo == null) {
            throw new InvalidOperationException("Source does not contains VTodo component.");
        }

        if (todo.getPercentComplete() != null) {
            result.setPercentComplete(todo.getPercentComplete().getPercentValue());
        }

        if (todo.getStart() != null && todo.getStart().getDateValue() != null) {
            result.setStartDateTime(todo.getStart().getDateValue().getDateTime().Clone());
        }

        if (todo.getDue() != null && todo.getDue().getDateValue() != null) {
            result.setDueDateTime(todo.getDue().getDateValue().getDateTime().Clone());
        } else if (todo.getDuration() != null && todo.getDuration().getDuration() != null && DateTime.op_Inequality(result.getStartDateTime(), DateTime.MinValue)) {
            result.setDueDateTime(todo.getDuration().getDuration().addTo(result.getStartDateTime().Clone()).Clone());
        }

        if (todo.getCompleted() != null && todo.getCompleted().getDateValue() != null) {
            result.setCompletedDateTime(todo.getCompleted().getDateValue().getDateTime().Clone());
        }

        // Estimated effort is the number of minutes from start to due, and both dates must be set;
        // 09:00 to 11:00 gives 120.
        if (DateTime.op_Inequality(result.getDueDateTime(), DateTime.MinValue) && DateTime.op_Inequality(result.getStartDateTime(), DateTime.MinValue)) {
            result.setEstimatedEffort(Operators.convert(Double.valueOf(result.getDueDateTime().subtract(result.getStartDateTime().Clone()).Clone().getTotalMinutes()), 14));
        }

        // For example, 120 minutes estimated at 50 percent complete gives 60; with no estimate the
        // result is 0.
        result.setActualEffort(result.getEstimatedEffort() * result.getPercentComplete() / 100);

        if (todo.getLastModified() != null && todo.getLastModified().getDateValue() != null) {
            result.setLastModifiedDateTime(todo.getLastModified().getDateValue().getDateTime().Clone());
        }

        // A null result means no recurrence data was built, and the task keeps no recurrence.
        byte[] data = MapiCalendarRecurrencePatternFactory.createRecurrenceData(todo, null, null, result);
        if (data != null) {
            result.setRecurrence(MapiCalendarRecurrencePatternFactory.fromRecurrenceData(data));
        }

        if (todo.getOrganizer() != null) {
            // The CN parameter, when present, gives the assigner's display name; the email is the
            // organizer value with any-case "mailto:" removed.
            Parameter cn = todo.getOrganizer().getParameter("CN");
            if (cn != null) {
                result.getUsers().getAssigner().setDisplayName(cn.getValue());
            }

            // The "mailto:" prefix is removed in any letter case.
            result.getUsers().getAssigner().setEmailAddress(todo.getOrganizer().getValue().replaceAll("(?i)mailto:", StringExtensions.EMPTY));
        }

        Iterable<ICalProperty> attendees = todo.getProperties("ATTENDEE");

        if (attendees != null) {
            for (ICalProperty property : attendees) {
                // Every ATTENDEE is cast to AttendeeProperty and added with recipient type 1. When
                // CN is missing or empty, the email also serves as the display name.
                AttendeeProperty attendee = (AttendeeProperty) property;

                int recipientType = 1;

                String name = StringExtensions.EMPTY;
                Parameter cn = attendee.getParameter("CN");
                if (cn != null) {
                    name = cn.getValue();
                }

                String email = attendee.getValue().replaceAll("(?i)mailto:", StringExtensions.EMPTY);

                result.getUsers().getAttendees().add(email, StringExtensions.isNullOrEmpty(name) ? email : name, recipientType);
            }
        }

        if (todo.getStatus() != null) {
            result.setStatus(mapStatus(todo.getStatus()));
        }

        // Must run after the recurrence is set, because the flags read task.getRecurrence().
        result.setTaskFlags(computeTaskFlags(result, todo));

        if (todo.getSummary() != null) {
            result.setSubject(todo.getSummary().getValue());
        }
        if (todo.getDescription() != null) {
            result.setBody(todo.getDescription().getValue());
        }

        return result;
    }

    /**
     * Sets bit 1 when the status maps to 2 (COMPLETED) and bit 8 when a recurrence is present; a
     * completed recurring task gives 9, and any other task gives 0, 1 or 8.
     */
    private static int computeTaskFlags(MapiTask task, TodoComponent todo) {
        int result = 0;
        if (todo.getStatus() != null && mapStatus(todo.getStatus()) == 2) {
            result |= 1;
        }
        if (task.getRecurrence() != null) {
            result |= 8;
        }
        return result;
    }

    /**
     * Maps the status text through the shared lookup: IN-PROCESS gives 1, COMPLETED 2,
     * NEEDS-ACTION 3 and CANCELLED 4. Any other value gives 0.
     */
    private static int mapStatus(StatusProperty iCalStatus) {
        switch (OPF_PROPERTY_NAMES.indexOf(iCalStatus.getValue())) {
            case 12:
                return 1;
            case 13:
                return 2;
            case 14:
                return 3;
            case 15:
                return 4;
            default:
                return 0;
        }
    }
}
