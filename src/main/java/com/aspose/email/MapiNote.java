package com.aspose.email;

import com.aspose.email.internal.common.StringUtil;
import com.aspose.email.internal.io.StreamSaver;
import com.aspose.email.internal.io.StreamWriter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.io.Stream;

import java.io.OutputStream;
import java.util.Date;

/**
 * Represents the mapi message associated with the sticky notes feature.
 */
public final class MapiNote extends MapiMessageItemBase {
    private int color;
    private DateTime creationDateTime = new DateTime();
    //Width of window
    private int width;
    //Height of window
    private int height;
    //Coordinates of window
    private int xPosition;

    private int yPosition;

    /**
     * Initializes a new instance of the MapiNote class.
     */
    public MapiNote() {
        // A new note starts with the current time, color 3, a size of 200 x 166, and its window at
        // (500, 300).
        DateTime.getNow().CloneTo(creationDateTime);
        color = 3;
        setWidth(200);
        height = 166;
        setXPosition(500);
        setYPosition(300);
        setProperty(MapiProperty.createMapiPropertyFromLong(873267203L, 265849L));
        setProperty(MapiProperty.createMapiPropertyFromLong(235339779L, 9L));
        setProperty(MapiProperty.createFromDateTime(805765184L, DateTime.getNow().Clone()));
        setProperty(MapiProperty.createFromDateTime(805830720L, DateTime.getNow().Clone()));
        setsIMapiMessageItemMembers("IPM.StickyNote", StringUtil.EMPTY, StringUtil.EMPTY);
    }

    /**
     * Initializes a new instance of the MapiNote class.
     * 
     * @param subject The subject.
     * @param body The message body.
     */
    public MapiNote(String subject, String body) {
        this();
        setBody(body);
        setSubject(subject);
    }

    /**
     * Initializes a new instance of the MapiNote class.
     * 
     * @param msg Instance of MapiMessage.
     */
    MapiNote(MapiMessage msg) {
        // The super constructor call has to come first, so the null check happens afterwards and
        // super is given null for a null msg.
        super((msg == null) ? null : msg.getProperties());
        ArgumentChecks.requireNonNull(msg, "msg");
        
        // Only messages of class IPM.StickyNote can be wrapped, so the note fields below are
        // always read from a real note.
        if (!StringUtil.equals(msg.getMessageClass(), "IPM.StickyNote"))
        {
            throw new InvalidOperationException("Message \u0441lass does not meet IPM.StickyNote");
        }

        // The mapping is set before the reads, because each read turns a named ID into a property
        // tag through it.
        setNamedPropertyMapping(msg.getNamedPropertyMapping());
        msg.getPropertyDateTime(805765184L).CloneTo(creationDateTime);
        // Any note property that is missing reads as 0 rather than failing.
        this.color = readInt32Property(35584, msg);
        this.width = readInt32Property(35586, msg);
        this.height = readInt32Property(35587, msg);
        this.xPosition = readInt32Property(35588, msg);
        this.yPosition = readInt32Property(35589, msg);
    }

    /**
     * The date and time when the note was first created.
     */
    
    DateTime getCreationDateTime() {
        return creationDateTime;
    }

    /**
     * The date and time when the note was first created.
     */
    public Date getCreationDate() {
    return DateTimeConverter.toDate(getCreationDateTime());
}

    void setCreationDateTime(DateTime value) {
        value.CloneTo(creationDateTime);
    }

    /**
     * The date and time when the note was first created.
     */
    public void setCreationDate(Date value) {
        setCreationDateTime(DateTime.fromJava(value)); 
    }

    /**
     * The note's color.
     */
    public int getColor() {
        return color;
    }

    /**
     * The note's color.
     */
    public void setColor(int value) {
        color = value;
    }

    /**
     * The width of note.
     */
    public int getWidth() {
        return width;
    }

    /**
     * The width of note.
     */
    public void setWidth(int value) {
        // Zero is allowed; only negative sizes are rejected.
        if (value < 0)
        {
            throw new ArgumentOutOfRangeException("value", "The width of note window must be greater than zero");
        }
        width = value;
    }

    /**
     * The height of note.
     */
    public int getHeight() {
        return height;
    }

    /**
     * The height of note.
     */
    public void setHeight(int value) {
        if (value < 0)
        {
            throw new ArgumentOutOfRangeException("value", "The height of note window must be greater than zero");
        }
        height = value;
    }

    /**
     * The X window coordinate.
     */
    public int getXPosition() {
        return xPosition;
    }

    /**
     * The X window coordinate.
     */
    public void setXPosition(int value) {
        xPosition = value;
    }

    /**
     * The Y window coordinate.
     */
    public int getYPosition() {
        return yPosition;
    }

    /**
     * The Y window coordinate.
     */
    public void setYPosition(int value) {
        yPosition = value;
    }

    /**
     * Reads an Int32 value of Mapi-property.
     * 
     * @return The Int32 value.
     * @param id The named property ID.
     * @param message The Mapi message.
     */
    private int readInt32Property(int id, MapiMessage message) {
        int[] result = new int[] {0};
        // If the property is absent, the call leaves the result at 0, which is returned.
        message.tryGetPropertyInt32(message.findNamedPropertyTagById(id), result);
        return result[0];
    }

    /**
     * Saves the mapi message to a stream.
     * 
     * @param stream The target stream.
     * @param saveFormat The save format.
     */
    void saveToStream(Stream stream, int saveFormat) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } else if (!stream.canWrite()) {
            throw new NotSupportedException("stream does not support writing");
        }

        // Only format 0 is supported; every other value throws.
        switch (saveFormat) {
            case 0:
                toMapiMessage().writeToOutputStream(stream);
                break;
            default:
                throw new NotSupportedException("the specified save format is not supported");
        }

    }

    /**
     * Save message to a stream. Save message in the particular save format. 
     * 
     * @param stream The output stream.
     * @param saveFormat The save format.
     */
    public void save(final OutputStream stream, final int saveFormat) {
         StreamSaver.save(new StreamWriter(stream) {
    @Override
    public void write(Stream target) {
                saveToStream(target, saveFormat);
    }
   
});

}

    /**
     * Saves the message to a specified file for specified save format.
     * 
     * @param filePath The file path.
     * @param saveFormat The save format.
     */
    public void save(String filePath, int saveFormat) {
        if (StringUtil.isNullOrEmpty(filePath)) {
            throw new ArgumentException("filePath is null or empty string", "filePath");
        }

        switch (saveFormat) {
            case 0:
                toMapiMessage().save(filePath);
                break;
            default:
                throw new NotSupportedException("the specified save format is not supported");
        }
    }

    /**
     * Converts the note message item to a mapi message.
     * 
     * @return Returns MapiMessage
     */
    @Override
    MapiMessage toMapiMessage() {
        MapiMessage message = super.toMapiMessage();
        // The note fields are held on the object and only written as properties when it is
        // converted, so changes made after loading are saved.
        message.setDateTimeProperty(805765184L, creationDateTime.Clone());
        message.setInt32PropertyById(this.color, 35584, OleClassIds.propertySetIdI.canonical());
        message.setInt32PropertyById(this.width, 35586, OleClassIds.propertySetIdI.canonical());
        message.setInt32PropertyById(this.height, 35587, OleClassIds.propertySetIdI.canonical());
        message.setInt32PropertyById(this.xPosition, 35588, OleClassIds.propertySetIdI.canonical());
        message.setInt32PropertyById(this.yPosition, 35589, OleClassIds.propertySetIdI.canonical());
        return message;
    }
}
