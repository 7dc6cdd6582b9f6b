/*
 * Set, unset and isSet act only on ids 17 to 80 and ignore any other id without error. Add and
 * contains just call set and isSet, and Clone, equals and hashCode all work on the single long.
 */
package com.aspose.email;

import com.aspose.email.system.Struct;

/**
 * A set of style property ids (17 to 80), one bit each in a long: bit (id - 17).
 */
final class PropertyMask extends Struct<PropertyMask>
{
    private long bits;

    PropertyMask()
    {
    }

    PropertyMask(long bits)
    {
        this.bits = bits;
    }

    void copyTo(PropertyMask target)
    {
        target.bits = bits;
    }

    void clear()
    {
        bits = 0L;
    }

    void set(int id)
    {
        if (id >= 17 && id <= 80)
        {
            // For example, id 20 sets bit 3 (value 8), and id 80 uses bit 63, the sign bit of the
            // long.
            bits |= 1L << (id - 17);
        }
    }

    void unset(int id)
    {
        if (id >= 17 && id <= 80)
        {
            bits &= ~(1L << (id - 17));
        }
    }

    boolean isSet(int id)
    {
        // Ids outside the range give false before any shift, since Java would wrap the shift count
        // modulo 64.
        return id >= 17 && id <= 80 && (bits & (1L << (id - 17))) != 0L;
    }

    void add(int id)
    {
        set(id);
    }

    boolean contains(int id)
    {
        return isSet(id);
    }

    boolean isEmpty()
    {
        return bits == 0L;
    }

    @Override
    public PropertyMask Clone()
    {
        return new PropertyMask(bits);
    }

    @Override
    public void CloneTo(PropertyMask that)
    {
        copyTo(that);
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof PropertyMask && ((PropertyMask) obj).bits == bits;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(bits);
    }
}
