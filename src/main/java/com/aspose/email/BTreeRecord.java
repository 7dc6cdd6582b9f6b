package com.aspose.email;

import com.aspose.email.internal.core.UnsignedInt;

/**
 * A record of a B-tree on a heap, as a table reads it: its key as an unsigned 32-bit number.
 */
class BTreeRecord
{
    private final UnsignedInt key;

    BTreeRecord(MapEntry entry)
    {
        // Only the key is kept; the rest of the entry is dropped.
        key = UnsignedInt.fromInt64(entry.getKey().getValue().longValue());
    }

    final UnsignedInt getKey()
    {
        return key;
    }
}
