package com.aspose.email;

import java.nio.charset.StandardCharsets;

/**
 * Table-driven CRC-32 with the reflected polynomial 0xEDB88320. The start value and the final XOR
 * are chosen at creation: MSG and PST name hashes and compressed RTF use 0 for both, while the
 * zlib CRC-32 uses 0xFFFFFFFF for both.
 */
final class Crc32
{
    private static final int[] TABLE = new int[256];

    static
    {
        for (int n = 0; n < 256; n++)
        {
            int c = n;
            for (int k = 0; k < 8; k++)
            {
                // This is the reflected form: the low bit is tested and the shift goes right, so
                // each byte is fed least significant bit first.
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            TABLE[n] = c;
        }
    }

    private final int initial;
    private final int finalXor;

    private Crc32(long initial, long finalXor)
    {
        // The casts keep only the low 32 bits, so 0xFFFFFFFFL becomes -1 and any higher bits are
        // lost.
        this.initial = (int) initial;
        this.finalXor = (int) finalXor;
    }

    /**
     * Creates a calculator with the given start value and final XOR, each taken as 32 bits.
     */
    static Crc32 create(long initial, long finalXor)
    {
        return new Crc32(initial, finalXor);
    }

    /**
     * Returns the CRC of the bytes as an unsigned 32-bit value.
     */
    long compute(byte[] data)
    {
        int crc = this.initial;
        for (byte b : data)
        {
            // Masking with 0xFF keeps only the low byte, so the sign extension of b has no effect.
            crc = TABLE[(crc ^ b) & 0xFF] ^ (crc >>> 8);
        }
        // The mask returns the value as unsigned. With 0xFFFFFFFF for both values, the ASCII bytes
        // of "123456789" give 0xCBF43926.
        return (crc ^ this.finalXor) & 0xFFFFFFFFL;
    }

    /**
     * Returns the CRC of the text's UTF-16LE bytes, the form MAPI stores strings in.
     */
    long compute(String text)
    {
        return compute(text.getBytes(StandardCharsets.UTF_16LE));
    }
}
