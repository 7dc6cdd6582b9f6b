package com.aspose.email;

import com.aspose.email.internal.core.UnsignedInt;

/**
 * A record of a B-tree on a heap, as a table reads it: its key as an unsigned 32-bit number and its
 * value.
 */
class BTreeRecord
{
    private final UnsignedInt key;
    private final byte[] value;

    BTreeRecord(MapEntry entry)
    {
        key = UnsignedInt.fromInt64(entry.getKey().getValue().longValue());
        value = (byte[]) entry.getValue();
    }

    final UnsignedInt getKey()
    {
        return key;
    }

    final byte[] getValue()
    {
        return value;
    }
}
