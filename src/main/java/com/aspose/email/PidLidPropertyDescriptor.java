package com.aspose.email;

import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.runtime.Operators;

/**
 * Identifies a named property by its numeric id (LID), its property set and its data type.
 */
public class PidLidPropertyDescriptor extends PropertyDescriptor
{
    private final long longId;
    private final Guid propertySet;

    PidLidPropertyDescriptor(long lid, int dataType, Guid propertySet)
    {
        this(null, lid, dataType, propertySet);
    }

    PidLidPropertyDescriptor(String canonicalName, long lid, int dataType, Guid propertySet)
    {
        super(canonicalName, null, dataType);
        this.longId = lid;
        // propertySet must not be null, since it is read here and later used by equals and
        // hashCode.
        this.propertySet = propertySet.copy();
    }

    /**
     * Gets the numeric id of the property.
     */
    public long getLongId()
    {
        return longId;
    }

    /**
     * Gets the property set.
     */
    Guid getPropertySet()
    {
        return propertySet;
    }

    @Override
    public boolean equals(PropertyDescriptor other)
    {
        PidLidPropertyDescriptor pd = Operators.safeCast(other, PidLidPropertyDescriptor.class);
        // The canonical name is not compared: descriptors with the same id, property set and type
        // are equal whatever their names.
        return pd != null && pd.longId == longId && Guid.op_Equality(pd.propertySet, propertySet)
                && pd.getDataType() == getDataType();
    }

    @Override
    public int hashCode()
    {
        // Only the low 32 bits of the id enter the hash. Equal descriptors still hash the same,
        // because equals compares the same three fields.
        return (int) longId ^ propertySet.hashCode() ^ getDataType();
    }
}
