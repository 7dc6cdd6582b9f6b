package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.text.Encoder;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.io.MemoryStream;

/**
 * Represents a container of MAPI properties (a message, a recipient, an attachment), with the
 * code page of its 8-bit strings.
 */
public class MapiPropertyContainer
{
    MapiPropertyCollection propertyCollection;
    /**
     * The code page of 8-bit strings; 0 means the one the properties give.
     */
    int codePage;
    int fallbackCodePage = 1252;

    /**
     * Initializes a new empty instance of the MapiPropertyContainer class.
     */
    public MapiPropertyContainer()
    {
        this(null);
    }

    MapiPropertyContainer(MapiPropertyCollection properties)
    {
        // A null argument gives a new empty collection, so getProperties never returns null. A
        // given collection is used as it is, not copied.
        propertyCollection = properties != null ? properties : new MapiPropertyCollection();
    }

    /**
     * Gets the properties.
     */
    public MapiPropertyCollection getProperties()
    {
        return propertyCollection;
    }

    /**
     * Gets the code page of 8-bit strings: the one set, else the message code page property, else
     * the internet code page property, else the default ANSI code page.
     */
    public int getCodePage()
    {
        // A code page that was set overrides the properties.
        if (codePage != 0)
        {
            return codePage;
        }
        MapiProperty property = getProperties().get_Item(0x3FFD0003L);
        if (property == null)
        {
            // The internet code page is read only when the message code page property is absent,
            // not when its value is out of range.
            property = getProperties().get_Item(0x3FDE0003L);
        }
        // Only values from 1 to 65535 count; 0, negative and larger values fall through to the
        // default encoder.
        if (property != null && property.getInt32() > 0 && property.getInt32() <= 65535)
        {
            return property.getInt32();
        }
        return MessageEncoder.getDefault().getCodePage();
    }

    /**
     * Gets the encoding of the strings of the store: Unicode when the store keeps Unicode strings,
     * else the encoding of the code page (callers pair it with the string type of the store).
     */
    public MessageEncoder getEncoding()
    {
        return isStoreUnicodeOk() ? MessageEncoder.getUnicode() : getMessageEncoding();
    }

    MessageEncoder getStringEncoder()
    {
        return getEncoding();
    }

    /**
     * Gets the encoding of the code page, for 8-bit strings and text outside the properties.
     */
    MessageEncoder getMessageEncoding()
    {
        try
        {
            return CodePageResolver.getEncoding(getCodePage());
        }
        catch (RuntimeException ex)
        {
            // An unknown or unsupported code page gives the default encoder instead of throwing.
            return MessageEncoder.getDefault();
        }
    }

    /**
     * Gets a value indicating whether strings are kept as Unicode: the store support mask has
     * STORE_UNICODE_OK, or, without a mask, a Unicode string property is present.
     */
    public boolean isStoreUnicodeOk()
    {
        MapiProperty mask = getProperties().get_Item(0x340D0003L);
        if (mask != null)
        {
            // When the mask is present, its bit alone decides, even if Unicode string properties
            // exist. For example, a mask of 0x40001 gives true and a mask of 0x1 gives false.
            return (mask.getLong() & 0x40000L) != 0;
        }
        for (MapiProperty property : getProperties().getValues())
        {
            // Masking with 0x0FFF drops the 0x1000 multi-value bit, so a 0x101F property counts as
            // Unicode too.
            if ((property.getDataType() & 0x0FFF) == 0x001F)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the property, replacing a property with the same tag.
     *
     * @param property The property.
     */
    public void setProperty(MapiProperty property)
    {
        getProperties().add(property.getTag(), property);
    }

    /**
     * Gets the reader of a storage entry of this container.
     */
    MapiPropertyFilter createMapiNode(String name)
    {
        return MapiPropertyFactory.getInstance().createReader(name);
    }

    /**
     * Sets the data of the property with the given tag.
     */
    public void setPropertyValue(long tag, byte[] value)
    {
        setProperty(new MapiProperty(tag, value));
    }

    /**
     * Sets an integer, boolean or time value; it is kept as 8 little-endian bytes.
     */
    public void setPropertyValue(long tag, long value)
    {
        setProperty(MapiProperty.createMapiPropertyFromLong(tag, value));
    }

    public void setPropertyValue(long tag, int value)
    {
        setPropertyValue(tag, (long) value);
    }

    public void setPropertyValue(long tag, boolean value)
    {
        setPropertyValue(tag, value ? 1L : 0L);
    }

    /**
     * Sets a time: a file time for PT_SYSTIME, an OLE date for PT_APPTIME.
     */
    public void setPropertyValue(long tag, DateTime value)
    {
        // A low word of 0x0007 is PT_APPTIME and stores an 8-byte OLE date. Every other type goes
        // to createFromDateTime.
        if ((tag & 0xFFFFL) == 0x0007L)
        {
            setPropertyValue(tag, BitConverter.getBytesDouble(OleDateConverter.toOleDate(value)));
        }
        else
        {
            setProperty(MapiProperty.createFromDateTime(tag, value));
        }
    }

    /**
     * Sets a string: a Unicode property when the store is Unicode, else an 8-bit property in the
     * code page of the container.
     */
    public void setPropertyValue(long tag, String value)
    {
        // The code page encoding is used only when the store is not Unicode.
        setPropertyValue(tag, value, getMessageEncoding());
    }

    /**
     * Sets a string: a Unicode property when the store is Unicode, else an 8-bit property in the
     * given encoding.
     */
    public void setPropertyValue(long tag, String value, Encoder encoding)
    {
        setStringProperty(tag, value, isStoreUnicodeOk(), encoding);
    }

    void setStringProperty(long tag, String value)
    {
        setPropertyValue(tag, value);
    }

    void setStringProperty(long tag, String value, MessageEncoder encoding)
    {
        setPropertyValue(tag, value, encoding);
    }

    /**
     * Sets a string as Unicode (format 1) or 8-bit (any other format).
     */
    void setStringProperty(long tag, String value, int format)
    {
        // Any format other than 1, 0 included, gives an 8-bit property.
        setStringProperty(tag, value, format == 1, getMessageEncoding());
    }

    void setStringProperty(long tag, String value, boolean unicode)
    {
        setStringProperty(tag, value, unicode, getMessageEncoding());
    }

    void setPropertyString(long tag, String value, int format)
    {
        setStringProperty(tag, value, format);
    }

    private void setStringProperty(long tag, String value, boolean unicode, Encoder encoding)
    {
        int type = (int) (tag & 0xFFFFL);
        // A tag that is not a string type keeps its tag, and the encoded text is stored as raw
        // bytes. A null value is stored as the bytes of an empty string.
        if (type != 0x001E && type != 0x001F)
        {
            setPropertyValue(tag, encoding.getBytes(value == null ? StringUtil.EMPTY : value));
            return;
        }
        // The type word is replaced; for example 0x3001001E gives 0x3001001F and 0x3001001E.
        long unicodeTag = (tag & 0xFFFF0000L) | 0x001FL;
        long ansiTag = (tag & 0xFFFF0000L) | 0x001EL;
        if (value == null)
        {
            value = StringUtil.EMPTY;
        }
        if (unicode)
        {
            // The other string variant is removed first, so only one variant stays. Otherwise
            // findProperty, which prefers the exact tag, could return a stale value.
            getProperties().remove(ansiTag);
            setPropertyValue(unicodeTag, MessageEncoder.getUnicode().getBytes(value));
        }
        else
        {
            getProperties().remove(unicodeTag);
            setPropertyValue(ansiTag, encoding.getBytes(value));
        }
    }

    void setPropertyInt32(long tag, int value)
    {
        setPropertyValue(tag, value);
    }

    void setLongProperty(long tag, long value)
    {
        setPropertyValue(tag, value);
    }

    void setInt32Property(long tag, int value)
    {
        setPropertyValue(tag, value);
    }

    void setInt64Property(long tag, long value)
    {
        setPropertyValue(tag, value);
    }

    void setDateTimeProperty(long tag, DateTime value)
    {
        setPropertyValue(tag, value);
    }

    void setBinaryProperty(long tag, byte[] value)
    {
        setPropertyValue(tag, value);
    }

    /**
     * Removes the property with the given tag.
     */
    public void removeProperty(long tag)
    {
        getProperties().remove(tag);
    }

    /**
     * Finds the property with the given tag; for a string tag the property of the other string
     * type is found too.
     */
    MapiProperty findProperty(long tag)
    {
        MapiProperty property = getProperties().get_Item(tag);
        int type = (int) (tag & 0xFFFFL);
        if (property == null && (type == 0x001E || type == 0x001F))
        {
            // XOR with 1 swaps 0x1E and 0x1F; for example 0x3001001F becomes 0x3001001E.
            property = getProperties().get_Item(tag ^ 0x1L);
        }
        return property;
    }

    /**
     * Gets the string of the property with the given tag, or null.
     */
    public String tryGetPropertyString(long tag)
    {
        return tryGetPropertyString(tag, getCodePage());
    }

    /**
     * Gets the string of the property with the given tag, 8-bit strings read in the given code
     * page, or null.
     */
    String tryGetPropertyString(long tag, int codePage)
    {
        MapiProperty property = findProperty(tag);
        return property == null ? null : property.getString(codePage);
    }

    String getPropertyString(long tag)
    {
        return tryGetPropertyString(tag);
    }

    /**
     * Gets the data of the property with the given tag, or null.
     */
    public byte[] tryGetPropertyData(long tag)
    {
        MapiProperty property = findProperty(tag);
        return property == null ? null : property.getData();
    }

    byte[] getPropertyBytes(long tag)
    {
        return tryGetPropertyData(tag);
    }

    /**
     * Gets the 32-bit value of the property with the given tag in value[0].
     *
     * @return true if the property is present.
     */
    public boolean tryGetPropertyInt32(long tag, int[] value)
    {
        MapiProperty property = getProperties().get_Item(tag);
        // value[0] is 0 when the property is absent. A property with null data returns false even
        // though value[0] was set.
        value[0] = property == null ? 0 : property.getInt32();
        return property != null && property.getData() != null;
    }

    /**
     * Gets the 64-bit value of the property with the given tag in value[0].
     *
     * @return true if the property is present.
     */
    public boolean tryGetPropertyLong(long tag, long[] value)
    {
        MapiProperty property = getProperties().get_Item(tag);
        value[0] = property == null ? 0L : property.getLong();
        return property != null && property.getData() != null;
    }

    /**
     * Gets the time of the property with the given tag in value[0] (UTC).
     *
     * @return true if the property is present.
     */
    public boolean tryGetPropertyDateTime(long tag, DateTime[] value)
    {
        MapiProperty property = getProperties().get_Item(tag);
        // Data shorter than 8 bytes counts as absent; value[0] then holds a copy of
        // DateTime.MinValue.
        if (property == null || property.getData() == null || property.getData().length < 8)
        {
            value[0] = DateTime.MinValue.Clone();
            return false;
        }
        value[0] = property.getDateTimeInternal();
        return true;
    }

    boolean tryGetDateTime(long tag, DateTime[] value)
    {
        return tryGetPropertyDateTime(tag, value);
    }

    /**
     * Gets the 32-bit value of the property with the given tag, or null.
     */
    Integer getPropertyInt32(long tag)
    {
        int[] value = {0};
        return tryGetPropertyInt32(tag, value) ? Integer.valueOf(value[0]) : null;
    }

    /**
     * Gets the 64-bit value of the property with the given tag, or null.
     */
    Long getPropertyLong(long tag)
    {
        long[] value = {0L};
        return tryGetPropertyLong(tag, value) ? Long.valueOf(value[0]) : null;
    }

    /**
     * Gets the boolean value of the property with the given tag, or null.
     */
    Boolean getPropertyBoolean(long tag)
    {
        MapiProperty property = getProperties().get_Item(tag);
        // Gives null both when the property is absent and when it has no data.
        return property == null || property.getData() == null ? null : Boolean.valueOf(property.getBoolean());
    }

    /**
     * Gets the time of the property with the given tag (UTC), or null.
     */
    DateTime getPropertyDateTime(long tag)
    {
        DateTime[] value = {null};
        // An absent or short time gives null here, not the MinValue set by the try method.
        return tryGetPropertyDateTime(tag, value) ? value[0] : null;
    }

    DateTime getDateTimeValue(long tag)
    {
        return getPropertyDateTime(tag);
    }

    /**
     * Gets the properties that are kept in their own streams.
     */
    MapiPropertyCollection getSubStorageCollection()
    {
        MapiPropertyCollection result = new MapiPropertyCollection();
        for (MapiProperty property : getProperties().getValues())
        {
            if (property.isStreamProperty())
            {
                result.add(property.getTag(), property);
            }
        }
        return result;
    }

    /**
     * Builds the storage of a recipient or attachment: its properties stream and one stream for
     * each property that is not kept in the properties stream.
     */
    MsgStorage buildStorage()
    {
        MsgStorage storage = new MsgStorage();
        for (MapiProperty property : getProperties().getValues())
        {
            // Skipped here are properties kept in the properties stream, tags wider than 32 bits,
            // and object properties.
            if (!property.isStreamProperty() || property.getTag() > 0xFFFFFFFFL || property instanceof MapiObjectProperty)
            {
                continue;
            }
            int type = property.getDataType();
            // Multi-valued 8-bit string, Unicode string and binary properties get a length stream
            // plus one stream per value. Their 8-bit values are encoded in the container code
            // page.
            if (type == 0x101E || type == 0x101F || type == 0x1102)
            {
                MapiPropertyStream.writeMultiValueStreams(storage, property, getCodePage());
            }
            else
            {
                // Null data is written as an empty stream so that the entry still exists.
                storage.addStream(MapiStreamNames.getPropertyStreamName(property.getTag()),
                        new MemoryStream(property.getData() == null ? new byte[0] : property.getData()));
            }
        }
        // The properties stream is built from the same collection after the value streams are
        // added.
        storage.addStream(MapiStreamNames.getPropertiesStreamName(), (MemoryStream) new MapiRecipientPropertyStream(getProperties()).getContent());
        return storage;
    }
}
