package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.io.MemoryStream;

/**
 * Represents an attachment of a MAPI message: its data (PR_ATTACH_DATA_BIN), or an embedded
 * message or OLE object (PR_ATTACH_DATA_OBJ), with its names and MIME type as properties.
 */
public final class MapiAttachment extends MapiPropertyContainer
{
    private static final long ATTACH_DATA_BIN = 0x37010102L;
    private static final long ATTACH_DATA_OBJ = 0x3701000DL;

    /**
     * Initializes a new empty instance of the MapiAttachment class.
     */
    public MapiAttachment()
    {
    }

    MapiAttachment(String name, byte[] data, int index, int format, boolean preserveDates, int codePage)
    {
        // The code page is stored before init writes any property.
        this.codePage = codePage;
        init(name, index, format, preserveDates);
        setPropertyValue(0x37050003L, 1L);
        // Null data is stored as an empty array, so getBinaryData returns empty rather than null.
        setPropertyValue(ATTACH_DATA_BIN, data == null ? new byte[0] : data);
        // The size is read last, after the names and data are set.
        setPropertyValue(0x0E200003L, getDataSize());
    }

    /**
     * The code page stays 0 here, so setParentMessage can later take the message's code page.
     */
    MapiAttachment(String name, String contentId, byte[] data, int index, int format, boolean preserveDates)
    {
        this(name, data, index, format, preserveDates, 0);
        // An empty content id writes no property at all.
        if (!StringUtil.isNullOrEmpty(contentId))
        {
            setStringProperty(0x3712001EL, contentId, format);
        }
    }

    MapiAttachment(String name, MapiMessage message, int index, int format, boolean preserveDates)
    {
        init(name, index, format, preserveDates);
        setPropertyValue(0x37050003L, 5L);
        setProperty(new MapiObjectProperty(message));
        setPropertyValue(0x0E200003L, getDataSize());
    }

    private void init(String name, int index, int format, boolean preserveDates)
    {
        // A null name is stored as empty text and gets no extension.
        if (name == null)
        {
            name = StringUtil.EMPTY;
        }
        // The last dot counts: "a.tar.gz" gives ".gz", and the extension keeps its dot.
        int dot = name.lastIndexOf('.');
        setPropertyValue(0x0E210003L, index);
        setPropertyValue(0x370B0003L, -1L);
        setPropertyValue(0x0FFE0003L, 7L);
        setStringProperty(0x3001001EL, name, format);
        setStringProperty(0x3707001EL, name, format);
        setStringProperty(0x3704001EL, name, format);
        if (dot >= 0)
        {
            setStringProperty(0x3703001EL, name.substring(dot), format);
        }
        // When dates are not preserved, both date properties get the same UTC instant.
        if (!preserveDates)
        {
            DateTime now = DateTime.getUtcNow();
            setPropertyValue(0x30070040L, now);
            setPropertyValue(0x30080040L, now);
        }
    }

    /**
     * Gets the attachment data; for an embedded object, the data of the object.
     */
    public byte[] getBinaryData()
    {
        MapiProperty data = getProperties().get_Item(ATTACH_DATA_BIN);
        // Binary data takes precedence; object data is read only when there is none.
        if (data != null)
        {
            return data.getData();
        }
        MapiObjectProperty objectData = getObjectData();
        return objectData == null ? null : objectData.getData();
    }

    /**
     * Gets the attachment data as a stream.
     */
    MemoryStream getContentStream()
    {
        byte[] data = getBinaryData();
        // Never null: missing data gives an empty stream.
        return new MemoryStream(data == null ? new byte[0] : data);
    }

    /**
     * Gets the attachment number (PidTagAttachNumber) given to the constructor.
     */
    int getIndex()
    {
        Integer index = getPropertyInt32(0x0E210003L);
        // A missing attachment number reads as 0.
        return index == null ? 0 : index.intValue();
    }

    /**
     * Sets a tag property, the value converted to the descriptor's data type as a message item
     * converts it.
     */
    public void setProperty(PropertyDescriptor pd, Object value)
    {
        // A temporary message converts the value; pd must be a PidTagPropertyDescriptor or the
        // cast throws.
        MapiMessage converted = new MapiMessage();
        converted.setProperty(pd, value);
        setProperty(converted.getProperties().get_Item(((PidTagPropertyDescriptor) pd).getTag()));
    }

    /**
     * Gets the embedded message or OLE object, or null.
     */
    public MapiObjectProperty getObjectData()
    {
        MapiProperty property = getProperties().get_Item(ATTACH_DATA_OBJ);
        return property instanceof MapiObjectProperty ? (MapiObjectProperty) property : null;
    }

    /**
     * Gets the display name.
     */
    public String getDisplayName()
    {
        return tryGetPropertyString(0x3001001FL);
    }

    /**
     * Gets the short (8.3) file name.
     */
    public String getFileName()
    {
        return tryGetPropertyString(0x3704001FL);
    }

    /**
     * Gets the long file name.
     */
    public String getLongFileName()
    {
        return tryGetPropertyString(0x3707001FL);
    }

    /**
     * Gets the MIME type.
     */
    public String getMimeTag()
    {
        return tryGetPropertyString(0x370E001FL);
    }

    /**
     * Gets the content id.
     */
    String getCid()
    {
        return tryGetPropertyString(0x3712001FL);
    }

    /**
     * Gets the properties that describe the attachment as a MIME part.
     */
    Object getMimeProperties()
    {
        return getProperties();
    }

    /**
     * Takes the code page of the message the attachment belongs to.
     */
    void setParentMessage(MapiMessage value)
    {
        // A code page already set is kept; only 0 is replaced.
        if (value != null && codePage == 0)
        {
            codePage = value.getCodePage();
        }
    }

    @Override
    MapiPropertyFilter createMapiNode(String name)
    {
        return DefaultNodeFactory.getDefault().createReader(name);
    }

    /**
     * Gets the size of the attachment data.
     */
    int getDataSize()
    {
        return getProperties().getDataSize();
    }

    int getAttachmentSize()
    {
        return getDataSize();
    }

    /**
     * Gets the properties stream of the attachment.
     */
    MapiPropertyStream getPropertyStream()
    {
        return new MapiRecipientPropertyStream(getProperties());
    }

    /**
     * Gets the storage of the attachment.
     */
    Object getContent()
    {
        MsgStorage storage = buildStorage();
        MapiObjectProperty objectData = getObjectData();
        // The data stream is added only when the object has data.
        if (objectData != null && objectData.getData() != null)
        {
            storage.addStream(MapiStreamNames.getAttachDataStreamName(), new MemoryStream(objectData.getData()));
        }
        return storage;
    }

    /**
     * Writes the embedded message of the attachment as an MSG file.
     */
    void writeEmbeddedMessage(MemoryStream stream)
    {
        MapiObjectProperty objectData = getObjectData();
        // Only Outlook messages are written; otherwise the stream is left unchanged.
        if (objectData != null && objectData.isOutlookMessage())
        {
            objectData.toMapiMessage().writeToOutputStream(stream);
        }
    }

    MapiAttachment copy()
    {
        MapiAttachment copy = new MapiAttachment();
        copy.codePage = codePage;
        for (MapiProperty property : getProperties().getValues())
        {
            // Each property is copied with copy(), not shared with this attachment.
            copy.setProperty(property.copy());
        }
        return copy;
    }
}
