/*
 * Holds a task's dates, status, progress, effort, flags, recurrence and people in fields, fills
 * them from named properties when built from a MapiMessage, and writes them back as properties in
 * toMapiMessage, which both save overloads use to serialize. A date equal to DateTime.MinValue
 * counts as unset: reading leaves it there when the property is absent, and writing skips it. Date
 * setters copy into the final DateTime fields through CloneTo instead of replacing them.
 */
package com.aspose.email;

import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.io.StreamSaver;
import com.aspose.email.internal.io.StreamWriter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.io.Stream;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

/**
 * An Outlook task (message class IPM.Task): its dates, status, progress, work and people.
 */
public final class MapiTask extends MapiMessageItemBase
{
    /**
     * Each date starts at MinValue, the unset value that toMapiMessage tests before writing the
     * date.
     */
    private final DateTime startDateTime = DateTime.MinValue.Clone();
    private final DateTime dueDateTime = DateTime.MinValue.Clone();
    private final DateTime completedDateTime = DateTime.MinValue.Clone();
    private final DateTime lastModifiedDateTime = DateTime.MinValue.Clone();
    /**
     * Held as a whole percentage and written as a fraction, so 40 is stored as 0.4.
     */
    private int percentComplete;
    private int status;
    private int estimatedEffort;
    private int actualEffort;
    /**
     * On write, each bit is ORed with a state derived from other fields, so clearing a bit here
     * does not clear the written flag if the status or recurrence still implies it.
     */
    private int taskFlags;
    private MapiCalendarRecurrencePattern recurrence;
    private final Users users = new Users();

    /**
     * Creates an empty task.
     */
    public MapiTask()
    {
        // Runs before the message class is set, so every task, including those from the
        // four-argument constructors, carries this property.
        setProperty(MapiProperty.createMapiPropertyFromLong(873267203L, 265849L));
        setsIMapiMessageItemMembers("IPM.Task", "", "");
    }

    /**
     * Creates a task.
     *
     * @param subject The subject.
     * @param body The body text.
     * @param startDate When the work starts.
     * @param dueDate When the work is due.
     */
    public MapiTask(String subject, String body, Date startDate, Date dueDate)
    {
        this(subject, body, DateTime.fromJava(startDate), DateTime.fromJava(dueDate));
    }

    /**
     * Calls this() first so the message class and base property are set before the subject, body
     * and dates are applied.
     */
    MapiTask(String subject, String body, DateTime startDate, DateTime dueDate)
    {
        this();
        setSubject(subject);
        setBody(body);
        startDate.CloneTo(startDateTime);
        dueDate.CloneTo(dueDateTime);
    }

    /**
     * Reads a task from a message.
     */
    MapiTask(MapiMessage msg)
    {
        // The ternary keeps the super argument from dereferencing a null msg, because the explicit
        // null check can only run after the super call.
        super(msg == null ? null : msg.getProperties());
        ArgumentChecks.requireNonNull(msg, "msg");
        setNamedPropertyMapping(msg.getNamedPropertyMapping());
        // Each id here is the same id toMapiMessage writes the field under; a missing property
        // leaves 0 through readInt.
        status = readInt(msg, 33025);
        estimatedEffort = readInt(msg, 33041);
        actualEffort = readInt(msg, 33040);
        readDate(msg, 33028, startDateTime);
        readDate(msg, 33029, dueDateTime);
        readDate(msg, 33039, completedDateTime);
        // A one-element array serves as the out parameter of the try-get call.
        DateTime[] modified = { lastModifiedDateTime };
        if (msg.tryGetPropertyDateTime(805830720L, modified))
            modified[0].CloneTo(lastModifiedDateTime);
        // The value is a fraction stored as an 8-byte double; shorter or absent data leaves 0, and
        // for example 0.375 becomes Math.round(37.5), which is 38.
        MapiProperty percent = msg.getProperties().get_Item(msg.findNamedPropertyTagById(33026));
        if (percent != null && percent.getData() != null && percent.getData().length >= 8)
            percentComplete = (int) Math.round(percent.getDouble() * 100);
        Boolean complete = msg.getPropertyBoolean(msg.findNamedPropertyTagById(33052));
        Boolean recurring = msg.getPropertyBoolean(msg.findNamedPropertyTagById(33062));
        // A missing boolean counts as false; complete true and recurring false gives flags 1.
        taskFlags = (complete != null && complete ? 1 : 0) | (recurring != null && recurring ? 8 : 0);
        byte[] pattern = msg.tryGetPropertyData(msg.findNamedPropertyTagById(33046));
        if (pattern != null)
            recurrence = MapiCalendarRecurrencePatternFactory.fromRecurrenceData(pattern);
        users.owner = msg.tryGetPropertyString(msg.findNamedPropertyTagById(33055));
        users.assigner.setDisplayName(msg.tryGetPropertyString(msg.findNamedPropertyTagById(33057)));
        users.assigner.setEmailAddress(msg.tryGetPropertyString(6619166L));
    }

    /**
     * Returns 0 unless tryGetPropertyInt32 stores a value into the array.
     */
    private static int readInt(MapiMessage msg, int id)
    {
        int[] value = { 0 };
        msg.tryGetPropertyInt32(msg.findNamedPropertyTagById(id), value);
        return value[0];
    }

    /**
     * The target is copied over only when the try-get reports success, so an absent property
     * leaves the field unchanged.
     */
    private static void readDate(MapiMessage msg, int id, DateTime target)
    {
        DateTime[] value = { target };
        if (msg.tryGetPropertyDateTime(msg.findNamedPropertyTagById(id), value))
            value[0].CloneTo(target);
    }

    /**
     * Gets when the work starts.
     */
    public Date getStartDate()
    {
        return DateTime.toJava(startDateTime);
    }

    public void setStartDate(Date value)
    {
        setStartDateTime(DateTime.fromJava(value));
    }

    /**
     * Returns the field itself, so changes made through it change the task.
     */
    DateTime getStartDateTime()
    {
        return startDateTime;
    }

    /**
     * A null value throws NullPointerException when CloneTo is called.
     */
    void setStartDateTime(DateTime value)
    {
        value.CloneTo(startDateTime);
    }

    /**
     * Gets when the work is due.
     */
    public Date getDueDate()
    {
        return DateTime.toJava(dueDateTime);
    }

    public void setDueDate(Date value)
    {
        setDueDateTime(DateTime.fromJava(value));
    }

    DateTime getDueDateTime()
    {
        return dueDateTime;
    }

    void setDueDateTime(DateTime value)
    {
        value.CloneTo(dueDateTime);
    }

    /**
     * Gets when the work was completed.
     */
    public Date getCompletedDate()
    {
        return DateTime.toJava(completedDateTime);
    }

    public void setCompletedDate(Date value)
    {
        setCompletedDateTime(DateTime.fromJava(value));
    }

    void setCompletedDateTime(DateTime value)
    {
        value.CloneTo(completedDateTime);
    }

    void setLastModifiedDateTime(DateTime value)
    {
        value.CloneTo(lastModifiedDateTime);
    }

    /**
     * Gets how much of the work is done, 0 to 100.
     */
    public int getPercentComplete()
    {
        return percentComplete;
    }

    /**
     * No range check is made; the value is divided by 100.0 when written.
     */
    public void setPercentComplete(int value)
    {
        percentComplete = value;
    }

    /**
     * Gets the status, one of the MapiTaskStatus values.
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * Setting Complete makes toMapiMessage write the complete flag as true whatever taskFlags
     * holds.
     */
    public void setStatus(int value)
    {
        status = value;
    }

    /**
     * Gets the estimated work in minutes.
     */
    public int getEstimatedEffort()
    {
        return estimatedEffort;
    }

    public void setEstimatedEffort(int value)
    {
        estimatedEffort = value;
    }

    /**
     * Gets the work done in minutes.
     */
    public int getActualEffort()
    {
        return actualEffort;
    }

    public void setActualEffort(int value)
    {
        actualEffort = value;
    }

    /**
     * Gets how the task recurs, or null.
     */
    public MapiCalendarRecurrencePattern getRecurrence()
    {
        return recurrence;
    }

    /**
     * A non-null pattern makes the recurring flag true on write and is serialized together with
     * the start date.
     */
    public void setRecurrence(MapiCalendarRecurrencePattern value)
    {
        recurrence = value;
    }

    /**
     * Sets the flags: 1 when the task is complete, 8 when it recurs.
     */
    void setTaskFlags(int value)
    {
        taskFlags = value;
    }

    /**
     * Gets the people of the task.
     */
    public Users getUsers()
    {
        return users;
    }

    /**
     * Saves the task as an MSG file (format 0).
     */
    public void save(String filePath, int saveFormat)
    {
        // Arguments are checked before any conversion, so a bad path or format writes nothing.
        if (filePath == null || filePath.isEmpty())
            throw new ArgumentException("filePath is null or empty string", "filePath");
        if (saveFormat != 0)
            throw new NotSupportedException("the specified save format is not supported");
        toMapiMessage().save(filePath);
    }

    /**
     * Saves the task to a stream as MSG (format 0).
     */
    public void save(final OutputStream stream, final int saveFormat)
    {
        // The argument checks run inside the writer callback, after StreamSaver has wrapped the
        // output stream as the Stream target.
        StreamSaver.save(new StreamWriter(stream)
        {
            @Override
            public void write(Stream target)
            {
                if (target == null)
                    throw new ArgumentNullException("stream");
                if (saveFormat != 0)
                    throw new NotSupportedException("the specified save format is not supported");
                toMapiMessage().writeTo(target);
            }
        });
    }

    @Override
    MapiMessage toMapiMessage()
    {
        // Starts from the base message, then adds the task's own properties on top.
        MapiMessage message = super.toMapiMessage();
        // Task property set {00062003-0000-0000-C000-000000000046}.
        Guid task = OleClassIds.propertySetIdK;
        message.setInt32PropertyById(status, 33025, task);
        // The percentage becomes an 8-byte little-endian double fraction; 25 is written as 0.25.
        byte[] percent = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(percentComplete / 100.0).array();
        message.setNamedPropertyById(5, percent, 33026L, task);
        // Dates still at MinValue are left out rather than written.
        if (DateTime.op_Inequality(startDateTime, DateTime.MinValue))
            message.setDateTimePropertyByTag(startDateTime.Clone(), 33028, task);
        if (DateTime.op_Inequality(dueDateTime, DateTime.MinValue))
            message.setDateTimePropertyByTag(dueDateTime.Clone(), 33029, task);
        if (DateTime.op_Inequality(completedDateTime, DateTime.MinValue))
            message.setDateTimePropertyByTag(completedDateTime.Clone(), 33039, task);
        if (DateTime.op_Inequality(lastModifiedDateTime, DateTime.MinValue))
            message.setDateTimeProperty(805830720L, lastModifiedDateTime.Clone());
        message.setInt32PropertyById(actualEffort, 33040, task);
        message.setInt32PropertyById(estimatedEffort, 33041, task);
        // The complete flag is true when bit 1 is set or the status is Complete.
        message.setBooleanPropertyByTag((taskFlags & 1) != 0 || status == MapiTaskStatus.Complete, 33052, task);
        // The recurring flag is true when bit 8 is set or a recurrence pattern exists.
        message.setBooleanPropertyByTag((taskFlags & 8) != 0 || recurrence != null, 33062, task);
        // The pattern is encoded against the start date, so a MinValue start date is passed
        // through as is.
        if (recurrence != null)
            message.setBinaryPropertyByTag(MapiCalendarRecurrencePatternFactory.createTaskPattern(recurrence, startDateTime), 33046, task);
        // Null people fields are skipped, so no empty string properties are written.
        if (users.owner != null)
            message.setStringPropertyValue(users.owner, 33055, task);
        if (users.assigner.getDisplayName() != null)
            message.setStringPropertyValue(users.assigner.getDisplayName(), 33057, task);
        if (users.assigner.getEmailAddress() != null)
            message.setStringProperty(6619166L, users.assigner.getEmailAddress());
        return message;
    }

    /**
     * The people of a task: who owns it, who assigned it, and the attendees it is sent to.
     */
    public final class Users
    {
        /**
         * Final and created with Users, so getAssigner always returns the same non-null object for
         * callers to fill.
         */
        private final MapiContactElectronicAddress assigner = new MapiContactElectronicAddress();
        private String owner;

        /**
         * Private, so only the enclosing task creates its single Users instance.
         */
        private Users()
        {
        }

        /**
         * Gets who assigned the task.
         */
        public MapiContactElectronicAddress getAssigner()
        {
            return assigner;
        }

        /**
         * Gets the owner's name.
         */
        public String getOwner()
        {
            return owner;
        }

        public void setOwner(String value)
        {
            owner = value;
        }

        /**
         * Gets the attendees, the recipients of the task.
         */
        public MapiRecipientCollection getAttendees()
        {
            // Returns the enclosing task's recipient collection, so adding attendees adds
            // recipients to the saved message.
            return getRecipients();
        }
    }
}
