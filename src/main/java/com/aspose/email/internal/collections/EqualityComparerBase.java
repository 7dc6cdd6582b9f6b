package com.aspose.email.internal.collections;

import com.aspose.email.system.collections.generic.IGenericEqualityComparer;

/**
 * The base of an equality comparer: a subclass gives equalsT and hashCodeT, which the comparer's
 * equals and hashCode hand on to.
 *
 * @param <T> the type of the compared objects
 */
public abstract class EqualityComparerBase<T> implements IGenericEqualityComparer<T>
{
    /**
     * Tells whether x and y are equal.
     */
    public abstract boolean equalsT(Object x, Object y);

    /**
     * Returns the hash code of value; equal values have the same one.
     */
    public abstract int hashCodeT(Object value);

    /**
     * Tells whether x and y are equal, as equalsT does.
     */
    public boolean equals(T x, T y)
    {
        // Arguments reach equalsT unchecked, so a subclass must handle null itself.
        return equalsT(x, y);
    }

    /**
     * Returns the hash code of obj, as hashCodeT does.
     */
    public int hashCode(T obj)
    {
        // The argument reaches hashCodeT unchecked, so a subclass must handle null itself.
        return hashCodeT(obj);
    }
}
