package com.aspose.email;

import java.util.Comparator;

/**
 * Orders property tags as unsigned 32-bit numbers: by property id, then by property type.
 */
class TagComparer implements Comparator<Long>
{
    /**
     * Creates the comparer.
     */
    static TagComparer create()
    {
        return new TagComparer();
    }

    @Override
    public int compare(Long left, Long right)
    {
        // The mask keeps tags with the top bit set, which a long may hold sign-extended, above the
        // others: 0x80000000 sorts after 0x7FFFFFFF.
        return Long.compare(left.longValue() & 0xFFFFFFFFL, right.longValue() & 0xFFFFFFFFL);
    }
}
