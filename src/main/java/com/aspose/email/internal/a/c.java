package com.aspose.email.internal.a;

import com.aspose.email.internal.strings.BufferUtil;
import com.aspose.email.system.Array;

/**
 * Byte-wise copies between arrays of primitives.
 */
public class c
{
    /**
     * Copies count bytes from the source array at byte offset sourceOffset to the destination at
     * byte offset destinationOffset; the arrays may be the same.
     */
    public static void a(Array source, int sourceOffset, Array destination, int destinationOffset, int count)
    {
        BufferUtil.blockCopy(source, sourceOffset, destination, destinationOffset, count);
    }
}
