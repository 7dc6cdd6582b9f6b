package com.aspose.email;

import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;

/**
 * Represents a MAPI property: a 32-bit tag that holds the property id in its high 16 bits and the
 * data type in its low 16 bits, and the value as an MSG file holds it. Fixed-size values keep their
 * little-endian bytes; strings, binaries and objects keep their stream bytes; multi-valued
 * properties keep their values in a list.
 */
public class MapiProperty
{
    private long tag;
    private String name;
    byte[] data;
    /**
     * The flags of the entry in the properties stream (2 readable, 4 writable).
     */
    long signedFlag = 6L;
    private List<Object> mvEntries = new List<Object>();

    MapiProperty()
    {
    }

    MapiProperty(long tag)
    {
        this.tag = tag;
    }

    /**
     * Initializes a new instance of the MapiProperty class with a tag and its data.
     *
     * @param tag The property tag.
     * @param data The property data.
     */
    public MapiProperty(long tag, byte[] data)
    {
        this(tag);
        setData(data);
    }

    /**
     * Initializes a new multi-valued MapiProperty from its values.
     *
     * @param tag The property tag.
     * @param values The values.
     */
    public MapiProperty(long tag, Iterable values)
    {
        this(tag);
        for (Object value : values)
        {
            mvEntries.addItem(value);
        }
        data = serializeEntries();
    }

    MapiProperty(long tag, long flags, byte[] data)
    {
        this(StringUtil.EMPTY, tag, flags, data);
    }

    MapiProperty(String name, long tag, long flags, byte[] data)
    {
        this(tag);
        this.name = name;
        this.signedFlag = flags;
        setData(data);
    }

    static MapiProperty createMapiPropertyFromBytes(long tag, byte[] data)
    {
        return new MapiProperty(tag, data);
    }

    static MapiProperty createMapiPropertyFromLong(long tag, long value)
    {
        return new MapiProperty(tag, BitConverter.getBytesInt64(value));
    }

    static MapiProperty createMapiPropertyFromLong(long tag, long value, long flags)
    {
        return new MapiProperty(tag, flags, BitConverter.getBytesInt64(value));
    }

    static MapiProperty createFromDateTime(long tag, DateTime value)
    {
        return new MapiProperty(tag, toFileTimeBytes(value));
    }

    static MapiProperty createDateTime(long tag, DateTime value)
    {
        return createFromDateTime(tag, value);
    }

    static MapiProperty createStringProperty(long tag, String value, MessageEncoder encoding)
    {
        return new MapiProperty(tag, encoding.getBytes(value));
    }

    /**
     * The time as the 8 bytes of a UTC file time; the file time epoch of unspecified kind is zero.
     */
    static byte[] toFileTimeBytes(DateTime value)
    {
        if (value.getTicks() == 0L || value.getTicks() == 504911232000000000L && value.getKind() == 0)
        {
            return BitConverter.getBytesInt64(0L);
        }
        return BitConverter.getBytesInt64(value.toFileTime());
    }

    /**
     * Tells whether properties of the type are kept in their own streams rather than in the
     * properties stream.
     */
    static boolean isExcludedType(int type)
    {
        switch (type)
        {
            case 0x000D:
            case 0x001E:
            case 0x001F:
            case 0x0048:
            case 0x0102:
                return true;
            default:
                return (type & 0x1000) != 0;
        }
    }

    /**
     * Gets the property tag.
     */
    public long getTag()
    {
        return tag;
    }

    void setTag(long value)
    {
        tag = value;
    }

    /**
     * Gets the property id, the high 16 bits of the tag.
     */
    public long getIdentifier()
    {
        return (tag >> 16) & 0xFFFFL;
    }

    /**
     * Gets the data type, the low 16 bits of the tag.
     */
    public int getDataType()
    {
        return (int) (tag & 0xFFFFL);
    }

    /**
     * Gets a value indicating whether the property is named (its id is 0x8000 or more).
     */
    public boolean isNamed()
    {
        return getIdentifier() >= 0x8000L;
    }

    /**
     * Gets the stream name of the property.
     */
    public String getName()
    {
        return name;
    }

    void setName(String value)
    {
        name = value;
    }

    /**
     * Gets the property descriptor.
     */
    public PropertyDescriptor getDescriptor()
    {
        return PropertyDescriptor.getInstance(this);
    }

    /**
     * Gets the property data.
     */
    public byte[] getData()
    {
        return data;
    }

    void setData(byte[] value)
    {
        data = value;
        if ((getDataType() & 0x1000) != 0 && getUnderlyingSize() > 0 && value != null)
        {
            mvEntries.clear();
            int size = getUnderlyingSize();
            for (int i = 0; i + size <= value.length; i += size)
            {
                mvEntries.addItem(readEntry(value, i));
            }
        }
    }

    void setDataValue(byte[] value)
    {
        setData(value);
    }

    void setRawData(byte[] value)
    {
        setData(value);
    }

    void setStreamData(byte[] value)
    {
        setData(value);
    }

    void setValueBytes(byte[] value)
    {
        data = value;
    }

    void setMVOffsets(byte[] value)
    {
        data = value;
    }

    void setContent(byte[] value)
    {
        setData(value);
    }

    void replaceData(byte[] value)
    {
        setData(value);
    }

    /**
     * Sets new data; the data of multi-valued properties is parsed into their values.
     */
    public void updateData(byte[] value)
    {
        setData(value);
    }

    void loadData(byte[] value)
    {
        setData(value);
    }

    void setInt32Value(int value)
    {
        setData(BitConverter.getBytesInt32(value));
    }

    void setInt64Value(long value)
    {
        setData(BitConverter.getBytesInt64(value));
    }

    void setLong(long value)
    {
        setInt64Value(value);
    }

    void setLongValue(long value)
    {
        setInt64Value(value);
    }

    /**
     * Sets the bits of mask in the entry flags to value.
     */
    void setFlags(long mask, long value)
    {
        signedFlag = (signedFlag & ~mask) | (value & mask);
    }

    /**
     * Marks the property readable and writable, or only readable.
     */
    void setSigned(boolean value)
    {
        signedFlag = value ? 6L : 2L;
    }

    /**
     * Gets the size of the data.
     */
    int getDataSize()
    {
        return data == null ? 0 : data.length;
    }

    /**
     * Gets the size of the value in a table row: the value itself for fixed-size types, a 4-byte
     * reference otherwise.
     */
    int getFixedSize()
    {
        switch (getDataType())
        {
            case 0x0002:
                return 2;
            case 0x000B:
                return 1;
            case 0x0005:
            case 0x0006:
            case 0x0007:
            case 0x0014:
            case 0x0040:
                return 8;
            default:
                return 4;
        }
    }

    /**
     * Gets a value indicating whether the property is kept in its own stream.
     */
    public boolean isStreamProperty()
    {
        return isExcludedType(getDataType());
    }

    /**
     * Gets the values of a multi-valued property.
     */
    public IGenericList<Object> getMVEntries()
    {
        return mvEntries;
    }

    void setMVEntries(IGenericList<Object> value)
    {
        mvEntries = new List<Object>();
        if (value != null)
        {
            for (Object entry : value)
            {
                mvEntries.addItem(entry);
            }
        }
    }

    void updateEntries(IGenericList<Object> values)
    {
        setMVEntries(values);
        data = serializeEntries();
    }

    /**
     * Gets the value as a boolean.
     */
    public boolean getBoolean()
    {
        return data != null && data.length > 0 && data[0] != 0;
    }

    /**
     * Gets the value as a 16-bit integer.
     */
    public short getShort()
    {
        return data == null || data.length < 2 ? 0 : BitConverter.toInt16(data, 0);
    }

    /**
     * Gets the value as a 32-bit integer.
     */
    public int getInt32()
    {
        if (data == null || data.length == 0)
        {
            return 0;
        }
        if (data.length < 4)
        {
            return data.length == 1 ? data[0] & 0xFF : BitConverter.toUInt16(data, 0);
        }
        return BitConverter.toInt32(data, 0);
    }

    /**
     * Gets the value as a 64-bit integer.
     */
    public long getLong()
    {
        if (data == null || data.length < 8)
        {
            return data != null && data.length >= 4 ? BitConverter.toUInt32(data, 0) : getInt32();
        }
        return BitConverter.toInt64(data, 0);
    }

    /**
     * Gets the value as a float.
     */
    public float getFloat()
    {
        return data == null || data.length < 4 ? 0f : BitConverter.toSingle(data, 0);
    }

    /**
     * Gets the value as a double.
     */
    public double getDouble()
    {
        return data == null || data.length < 8 ? 0d : BitConverter.toDouble(data, 0);
    }

    /**
     * Gets the value as a date: a UTC file time, or an OLE date for application times.
     */
    public DateTime getDateTimeValue()
    {
        return getDateTimeInternal();
    }

    DateTime getDateTimeInternal()
    {
        if (data == null || data.length < 8)
        {
            return DateTime.MinValue.Clone();
        }
        if (getDataType() == 0x0007)
        {
            return OleDateConverter.fromOleDate(BitConverter.toDouble(data, 0));
        }
        long fileTime = BitConverter.toInt64(data, 0);
        if (fileTime <= 0L || fileTime > 2650467743999999999L)
        {
            return DateTime.MinValue.Clone();
        }
        return DateTime.fromFileTimeUtc(fileTime);
    }

    /**
     * Gets the value as a string, with the default code page for 8-bit strings.
     */
    public String getString()
    {
        return getString(0);
    }

    /**
     * Gets the value as a string, with the given code page for 8-bit strings.
     *
     * @param codePage The code page; 0 for the default one.
     */
    public String getString(int codePage)
    {
        if (data == null)
        {
            return null;
        }
        MessageEncoder encoding;
        if ((getDataType() & 0x0FFF) == 0x001F)
        {
            encoding = MessageEncoder.getUnicode();
        }
        else if (codePage == 0)
        {
            encoding = MessageEncoder.getDefault();
        }
        else
        {
            try
            {
                encoding = CodePageResolver.getEncoding(codePage);
            }
            catch (RuntimeException ex)
            {
                encoding = MessageEncoder.getDefault();
            }
        }
        return StringUtil.trimEnd(encoding.getString(data), new char[] {'\u0000'});
    }

    /**
     * Gets the value as an object of the type that the data type names.
     */
    public Object getValue()
    {
        if ((getDataType() & 0x1000) != 0)
        {
            return mvEntries;
        }
        switch (getDataType())
        {
            case 0x0002:
                return getShort();
            case 0x0003:
            case 0x000A:
                return getInt32();
            case 0x0004:
                return getFloat();
            case 0x0005:
                return getDouble();
            case 0x0006:
            case 0x0014:
                return getLong();
            case 0x0007:
            case 0x0040:
                return getDateTimeInternal();
            case 0x000B:
                return getBoolean();
            case 0x001E:
            case 0x001F:
                return getString();
            case 0x0048:
                return data == null || data.length < 16 ? null : new Guid(data);
            default:
                return data;
        }
    }

    /**
     * Returns a copy of the property; data and values are shared.
     */
    MapiProperty cloneProperty()
    {
        MapiProperty clone = new MapiProperty(tag);
        clone.name = name;
        clone.signedFlag = signedFlag;
        clone.data = data;
        clone.setMVEntries(mvEntries);
        return clone;
    }

    MapiProperty copy()
    {
        return cloneProperty();
    }

    private int getUnderlyingSize()
    {
        switch (getDataType() & 0x0FFF)
        {
            case 0x0002:
                return 2;
            case 0x0003:
            case 0x0004:
                return 4;
            case 0x0005:
            case 0x0006:
            case 0x0007:
            case 0x0014:
            case 0x0040:
                return 8;
            case 0x0048:
                return 16;
            default:
                return 0;
        }
    }

    private Object readEntry(byte[] value, int offset)
    {
        switch (getDataType() & 0x0FFF)
        {
            case 0x0002:
                return BitConverter.toInt16(value, offset);
            case 0x0003:
                return BitConverter.toInt32(value, offset);
            case 0x0004:
                return BitConverter.toSingle(value, offset);
            case 0x0005:
                return BitConverter.toDouble(value, offset);
            case 0x0007:
                return OleDateConverter.fromOleDate(BitConverter.toDouble(value, offset));
            case 0x0040:
                return DateTime.fromFileTimeUtc(BitConverter.toInt64(value, offset));
            case 0x0048:
                byte[] guid = new byte[16];
                System.arraycopy(value, offset, guid, 0, 16);
                return new Guid(guid);
            default:
                return BitConverter.toInt64(value, offset);
        }
    }

    /**
     * The stream form of the values: the values one after another for fixed-size types, the
     * length table for strings (4 bytes a value) and binaries (8 bytes a value).
     */
    private byte[] serializeEntries()
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int type = getDataType() & 0x0FFF;
        for (Object entry : mvEntries)
        {
            byte[] bytes;
            switch (type)
            {
                case 0x001E:
                case 0x001F:
                    String text = entry == null ? StringUtil.EMPTY : entry.toString();
                    int length = (type == 0x001F ? MessageEncoder.getUnicode() : MessageEncoder.getDefault())
                            .getBytes(StringUtil.concat(text, "\u0000")).length;
                    bytes = BitConverter.getBytesInt32(length);
                    break;
                case 0x0102:
                    byte[] binary = entry instanceof byte[] ? (byte[]) entry : new byte[0];
                    bytes = new byte[8];
                    System.arraycopy(BitConverter.getBytesInt32(binary.length), 0, bytes, 0, 4);
                    break;
                case 0x0002:
                    bytes = BitConverter.getBytesInt16(((Number) entry).shortValue());
                    break;
                case 0x0003:
                    bytes = BitConverter.getBytesInt32(((Number) entry).intValue());
                    break;
                case 0x0004:
                    bytes = BitConverter.getBytesSingle(((Number) entry).floatValue());
                    break;
                case 0x0005:
                    bytes = BitConverter.getBytesDouble(((Number) entry).doubleValue());
                    break;
                case 0x0007:
                    bytes = BitConverter.getBytesDouble(entry instanceof DateTime
                            ? OleDateConverter.toOleDate((DateTime) entry) : ((Number) entry).doubleValue());
                    break;
                case 0x0040:
                    bytes = entry instanceof DateTime ? toFileTimeBytes((DateTime) entry)
                            : BitConverter.getBytesInt64(((Number) entry).longValue());
                    break;
                case 0x0048:
                    bytes = entry instanceof Guid ? ((Guid) entry).toByteArray() : (byte[]) entry;
                    break;
                default:
                    bytes = BitConverter.getBytesInt64(((Number) entry).longValue());
                    break;
            }
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }
}
