package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * Joining and searching of byte arrays.
 */
class ByteArrayHelper
{
    /**
     * Returns left followed by right; a null side gives the other array itself.
     */
    static byte[] concatBytes(byte[] left, byte[] right)
    {
        return MapiUtils.concatBytes(left, right);
    }

    /**
     * Returns the arrays of the list joined in order into one array.
     */
    static byte[] concat(List<byte[]> parts)
    {
        int length = 0;
        for (byte[] part : parts)
        {
            // Lengths are summed first so the result is allocated once.
            length += part.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] part : parts)
        {
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }
        return result;
    }

    /**
     * Tells whether the bytes from offset on begin with the pattern.
     */
    static boolean startsAt(byte[] bytes, int offset, byte[] pattern)
    {
        // An offset out of range gives false rather than throwing; an empty pattern matches at any
        // offset up to the length.
        if (offset < 0 || offset + pattern.length > bytes.length)
        {
            return false;
        }
        for (int i = 0; i < pattern.length; i++)
        {
            if (bytes[offset + i] != pattern[i])
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells whether the data holds any of the patterns anywhere. Empty patterns are skipped.
     */
    static boolean containsAny(byte[] data, List<byte[]> patterns)
    {
        for (byte[] pattern : patterns)
        {
            // Without this skip, an empty pattern would match at offset 0 of any data.
            if (pattern.length == 0)
            {
                continue;
            }
            // A plain scan: up to data length times pattern length comparisons for each pattern.
            for (int i = 0; i + pattern.length <= data.length; i++)
            {
                if (startsAt(data, i, pattern))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
