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
import java.util.Date;

/**
 * An Outlook journal entry (message class IPM.Activity): an activity of a type, such as
 * "Phone call", with when it started and ended.
 */
public final class MapiJournal extends MapiMessageItemBase
{
    /**
     * MinValue marks a time as unset: toMapiMessage writes only times that differ from it. The
     * fields are final, so setters copy into them in place with CloneTo.
     */
    private final DateTime startTime = DateTime.MinValue.Clone();
    private final DateTime endTime = DateTime.MinValue.Clone();
    private String journalType;

    /**
     * Creates a journal entry.
     *
     * @param subject The subject.
     * @param body The body text.
     * @param journalType The type of the activity, such as "Phone call".
     */
    public MapiJournal(String subject, String body, String journalType)
    {
        setProperty(MapiProperty.createMapiPropertyFromLong(873267203L, 265849L));
        setsIMapiMessageItemMembers("IPM.Activity", body, subject);
        this.journalType = journalType;
    }

    /**
     * Reads a journal entry from a message.
     */
    MapiJournal(MapiMessage msg)
    {
        // The super call must come first, so a null message passes null here before the null check
        // rejects it.
        super(msg == null ? null : msg.getProperties());
        ArgumentChecks.requireNonNull(msg, "msg");
        setNamedPropertyMapping(msg.getNamedPropertyMapping());
        // These ids match the ones toMapiMessage writes: 34560 type, 34566 start, 34568 end.
        journalType = msg.tryGetPropertyString(msg.findNamedPropertyTagById(34560));
        // The one-element array is the out slot. It starts as the current field, and a successful
        // read is copied into that field.
        DateTime[] value = { startTime };
        if (msg.tryGetPropertyDateTime(msg.findNamedPropertyTagById(34566), value))
            value[0].CloneTo(startTime);
        // The slot is pointed at endTime before the second read, so a start value left in it
        // cannot be copied into endTime.
        value[0] = endTime;
        if (msg.tryGetPropertyDateTime(msg.findNamedPropertyTagById(34568), value))
            value[0].CloneTo(endTime);
    }

    /**
     * Gets the type of the activity.
     */
    public String getJournalType()
    {
        return journalType;
    }

    public void setJournalType(String value)
    {
        journalType = value;
    }

    /**
     * Gets when the activity started.
     */
    public Date getStartTime()
    {
        return DateTime.toJava(startTime);
    }

    public void setStartTime(Date value)
    {
        // The value is copied into the existing final field rather than replacing it.
        DateTime.fromJava(value).CloneTo(startTime);
    }

    /**
     * Gets when the activity ended.
     */
    public Date getEndTime()
    {
        return DateTime.toJava(endTime);
    }

    public void setEndTime(Date value)
    {
        DateTime.fromJava(value).CloneTo(endTime);
    }

    /**
     * Saves the entry as an MSG file (format 0).
     */
    public void save(String filePath, int saveFormat)
    {
        if (filePath == null || filePath.isEmpty())
            throw new ArgumentException("filePath is null or empty string", "filePath");
        // Only format 0 (MSG) is supported. Any other value throws before anything is written.
        if (saveFormat != 0)
            throw new NotSupportedException("the specified save format is not supported");
        toMapiMessage().save(filePath);
    }

    /**
     * Saves the entry to a stream as MSG (format 0).
     */
    public void save(final OutputStream stream, final int saveFormat)
    {
        // The null and format checks run inside write, so they only fire when StreamSaver calls
        // it.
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
        MapiMessage message = super.toMapiMessage();
        // Log property set {0006200A-0000-0000-C000-000000000046}: type, start, duration, end.
        Guid log = OleClassIds.propertySetIdG;
        if (journalType != null)
            message.setStringPropertyValue(journalType, 34560, log);
        if (DateTime.op_Inequality(startTime, DateTime.MinValue))
            message.setDateTimePropertyByTag(startTime.Clone(), 34566, log);
        if (DateTime.op_Inequality(endTime, DateTime.MinValue))
        {
            message.setDateTimePropertyByTag(endTime.Clone(), 34568, log);
            // The duration is written only when both times are set. It is whole minutes, truncated
            // by the cast: 10:00 to 11:30 gives 90, and 10:00:00 to 10:01:59 gives 1. It is
            // negative if the end precedes the start.
            if (DateTime.op_Inequality(startTime, DateTime.MinValue))
                message.setInt32PropertyById((int) DateTime.op_Subtraction(endTime, startTime).getTotalMinutes(), 34567, log);
        }
        return message;
    }
}
