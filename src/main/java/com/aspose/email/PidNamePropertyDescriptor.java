/*
 * Keys a named property by its string name, its property set GUID and its data type. Equals and
 * hashCode combine exactly these three.
 */
package com.aspose.email;

import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.runtime.Operators;

/**
 * Identifies a named property by its string name, its property set and its data type.
 */
public class PidNamePropertyDescriptor extends PropertyDescriptor
{
    private final Guid propertySet;

    PidNamePropertyDescriptor(String name, int dataType, Guid propertySet)
    {
        this(null, name, dataType, propertySet);
    }

    PidNamePropertyDescriptor(String canonicalName, String name, int dataType, Guid propertySet)
    {
        super(canonicalName, name, dataType);
        this.propertySet = propertySet.copy();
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
        PidNamePropertyDescriptor pd = Operators.safeCast(other, PidNamePropertyDescriptor.class);
        // A null name makes this false, so only descriptors that have a name can ever match, even
        // compared with themselves.
        return pd != null && getName() != null && getName().equals(pd.getName())
                && Guid.op_Equality(pd.propertySet, propertySet) && pd.getDataType() == getDataType();
    }

    @Override
    public int hashCode()
    {
        // A null name hashes as 0. The three hashes are XORed, so descriptors that are equal give
        // equal hashes.
        return (getName() == null ? 0 : getName().hashCode()) ^ propertySet.hashCode() ^ getDataType();
    }
}
