package com.aspose.email;

import com.aspose.email.system.BitConverter;

/**
 * Reads the form of a one-off entry id (MS-OXCDATA 2.2.5.1): the provider UID of one-off entry
 * ids, then a version and flags whose MAPI_UNICODE bit tells whether the strings are Unicode.
 */
final class FormatDetector
{
    /**
     * The provider UID of one-off entry ids, {A41F2B81-A3BE-1910-9D6E-00DD010F5402}.
     */
    static final byte[] SECOND_SIGNATURE = {(byte) 0x81, 0x2B, 0x1F, (byte) 0xA4, (byte) 0xBE, (byte) 0xA3, 0x10, 0x19,
            (byte) 0x9D, 0x6E, 0x00, (byte) 0xDD, 0x01, 0x0F, 0x54, 0x02};

    private FormatDetector()
    {
    }

    /**
     * Tells the form of the entry id whose provider UID is at the offset: 1 a one-off entry id
     * with Unicode strings, 0 one with 8-bit strings, 2 another kind of entry id.
     */
    static int detectVersion(byte[] data, int offset)
    {
        // 20 bytes are the 16-byte UID, a 2-byte version and 2-byte flags. An offset that leaves
        // fewer than 20 bytes is treated as another kind of entry id.
        if (offset < 0 || offset + 20 > data.length)
        {
            return 2;
        }
        for (int i = 0; i < SECOND_SIGNATURE.length; i++)
        {
            if (data[offset + i] != SECOND_SIGNATURE[i])
            {
                return 2;
            }
        }
        // The flags follow the UID and version at offset 18; 0x8000 is the MAPI_UNICODE bit.
        return (BitConverter.toUInt16(data, offset + 18) & 0x8000) != 0 ? 1 : 0;
    }
}
