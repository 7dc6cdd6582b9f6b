package com.aspose.email;

import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.collections.generic.List;

/**
 * A property of a message object: id, type, entry flags and value, and for a named property its
 * property set and its name or numeric id.
 */
final class MessageObjectProperty
{
    private final int id;
    private final int propertyType;
    private final int flags;
    private Object value;
    private String name;
    private long nameId;
    private int propertyKind;
    private MapiGuidConstants propertySet;

    MessageObjectProperty(int id, int propertyType, int flags, Object value)
    {
        // Id and type are kept as unsigned 16-bit values, and any higher bits passed in are
        // dropped.
        this.id = id & 0xFFFF;
        this.propertyType = propertyType & 0xFFFF;
        this.flags = flags;
        this.value = value;
    }

    MessageObjectProperty(long tag, int flags, Object value)
    {
        // The id is in the upper 16 bits of the tag and the type in the lower 16. For example,
        // 0x3001001F gives id 0x3001 and type 0x001F.
        this((int) ((tag >> 16) & 0xFFFFL), (int) (tag & 0xFFFFL), flags, value);
    }

    int getId()
    {
        return id;
    }

    int getPropertyType()
    {
        return propertyType;
    }

    long getPropertyTag()
    {
        // Rebuilds the 32-bit tag that the long constructor splits. It is never negative, because
        // both halves are unsigned.
        return ((long) id << 16) | propertyType;
    }

    int getFlags()
    {
        return flags;
    }

    Object getValue()
    {
        return value;
    }

    void setValue(Object value)
    {
        this.value = value;
    }

    /**
     * Gets a value indicating whether the id is in the named range (0x8000 and up).
     */
    boolean getNamed()
    {
        return id >= 0x8000;
    }

    String getName()
    {
        return name;
    }

    void setName(String value)
    {
        name = value;
    }

    long getNameId()
    {
        return nameId;
    }

    void setNameId(long value)
    {
        // Kept as unsigned 32 bits, so a negative int reads back in the range 0 to 4294967295.
        nameId = value & 0xFFFFFFFFL;
    }

    /**
     * Gets the kind of the name: 0 a numeric id, 1 a string name.
     */
    int getPropertyKind()
    {
        return propertyKind;
    }

    void setPropertyKind(int value)
    {
        propertyKind = value;
    }

    MapiGuidConstants getPropertySet()
    {
        return propertySet;
    }

    void setGuid(Guid value)
    {
        propertySet = new MapiGuidConstants(value);
    }

    /**
     * The typed readers never return null for a value of another type. They give an empty array,
     * Guid.EMPTY, 0, a new empty list or an empty string.
     */
    byte[] getBinaryData()
    {
        return value instanceof byte[] ? (byte[]) value : new byte[0];
    }

    Guid getGuidValue()
    {
        return value instanceof Guid ? (Guid) value : Guid.EMPTY;
    }

    int toInt()
    {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @SuppressWarnings("rawtypes")
    List toList()
    {
        return value instanceof List ? (List) value : new List();
    }

    String toStringRepresentation()
    {
        return value == null ? StringUtil.EMPTY : value.toString();
    }
}
