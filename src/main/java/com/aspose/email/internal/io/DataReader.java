package com.aspose.email.internal.io;

import com.aspose.email.internal.strings.Decimal;
import com.aspose.email.system.io.Stream;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Reads little-endian values, decimals among them, from a stream.
 */
public class DataReader extends BinaryReader
{
    /**
     * Creates a reader over the given stream.
     */
    public DataReader(Stream input)
    {
        super(input);
    }

    /**
     * Reads a sixteen-byte decimal: a 96-bit magnitude in three little-endian parts, then a flags
     * word that holds the scale in bits 16-23 and the sign in bit 31.
     */
    public Decimal readDecimal()
    {
        byte[] magnitude = new byte[12];
        for (int i = 0; i < 12; i++)
        {
            // Filling from the end reverses the little-endian bytes into the big-endian order
            // BigInteger expects.
            magnitude[11 - i] = readByte();
        }
        int flags = readInt32();
        // Signum 1 keeps the 96 bits unsigned.
        BigInteger unscaled = new BigInteger(1, magnitude);
        // Bit 31 set makes the int negative.
        if (flags < 0)
        {
            unscaled = unscaled.negate();
        }
        // Example: magnitude 12345 with scale 2 gives "123.45". toPlainString avoids exponent
        // notation.
        return new Decimal(new BigDecimal(unscaled, (flags >> 16) & 0xFF).toPlainString());
    }
}
