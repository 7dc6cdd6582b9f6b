package com.aspose.email.system;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;

/**
 * Converts numbers to and from their bytes, least significant byte first.
 */
public final class BitConverter
{
    private BitConverter()
    {
    }

    private static byte[] bytes(long value, int size)
    {
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++)
        {
            // Shifting and casting to byte keep 8 bits each time, low byte first: 0x0102 with size
            // 2 gives {0x02, 0x01}. A negative short sign-extends, so -1 gives {0xFF, 0xFF}.
            result[i] = (byte) (value >>> (8 * i));
        }
        return result;
    }

    private static long read(byte[] value, int startIndex, int size)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        // This check comes before the length check, so an empty array reports startIndex as out of
        // range.
        if (startIndex < 0 || startIndex >= value.length)
        {
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        // The subtraction avoids int overflow. With length 5, size 4 and startIndex 2, 2 > 1, so
        // it throws.
        if (startIndex > value.length - size)
        {
            throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length.");
        }
        long result = 0;
        // The walk starts at the most significant byte, the highest index: {0x34, 0x12} reads as
        // 0x1234, which is 4660.
        for (int i = size - 1; i >= 0; i--)
        {
            // The & 0xFF stops negative bytes from sign-extending into the higher bits.
            result = (result << 8) | (value[startIndex + i] & 0xFF);
        }
        return result;
    }

    /**
     * Returns the byte of a boolean: 1 for true, 0 for false.
     */
    public static byte[] getBytesBoolean(boolean value)
    {
        return new byte[] { (byte) (value ? 1 : 0) };
    }

    /**
     * Returns the 2 bytes of a 16-bit integer.
     */
    public static byte[] getBytesInt16(short value)
    {
        return bytes(value, 2);
    }

    /**
     * Returns the 2 bytes of an unsigned 16-bit integer (the low 16 bits of value).
     */
    public static byte[] getBytesUInt16(int value)
    {
        return bytes(value, 2);
    }

    /**
     * Returns the 4 bytes of a 32-bit integer.
     */
    public static byte[] getBytesInt32(int value)
    {
        return bytes(value, 4);
    }

    /**
     * Returns the 4 bytes of an unsigned 32-bit integer (the low 32 bits of value).
     */
    public static byte[] getBytesUInt32(long value)
    {
        return bytes(value, 4);
    }

    /**
     * Returns the 8 bytes of a 64-bit integer.
     */
    public static byte[] getBytesInt64(long value)
    {
        return bytes(value, 8);
    }

    /**
     * Returns the 8 bytes of an unsigned 64-bit integer.
     */
    public static byte[] getBytesUInt64(long value)
    {
        return bytes(value, 8);
    }

    /**
     * Returns the 4 bytes of a single-precision number.
     */
    public static byte[] getBytesSingle(float value)
    {
        return bytes(Float.floatToIntBits(value), 4);
    }

    /**
     * Returns the 8 bytes of a double-precision number.
     */
    public static byte[] getBytesDouble(double value)
    {
        return bytes(Double.doubleToLongBits(value), 8);
    }

    /**
     * Reads a 16-bit integer at startIndex.
     */
    public static short toInt16(byte[] value, int startIndex)
    {
        // The cast keeps the low 16 bits: {0xFF, 0xFF} gives -1 here and 65535 from toUInt16.
        return (short) read(value, startIndex, 2);
    }

    /**
     * Reads an unsigned 16-bit integer at startIndex, 0 to 65535.
     */
    public static int toUInt16(byte[] value, int startIndex)
    {
        return (int) read(value, startIndex, 2);
    }

    /**
     * Reads a 32-bit integer at startIndex.
     */
    public static int toInt32(byte[] value, int startIndex)
    {
        return (int) read(value, startIndex, 4);
    }

    /**
     * Reads an unsigned 32-bit integer at startIndex, 0 to 4294967295.
     */
    public static long toUInt32(byte[] value, int startIndex)
    {
        // The result stays a long, so values above Integer.MAX_VALUE remain positive.
        return read(value, startIndex, 4);
    }

    /**
     * Reads a 64-bit integer at startIndex.
     */
    public static long toInt64(byte[] value, int startIndex)
    {
        return read(value, startIndex, 8);
    }

    /**
     * Reads an unsigned 64-bit integer at startIndex (values past Long.MAX_VALUE come out
     * negative).
     */
    public static long toUInt64(byte[] value, int startIndex)
    {
        return read(value, startIndex, 8);
    }

    /**
     * Reads a single-precision number at startIndex.
     */
    public static float toSingle(byte[] value, int startIndex)
    {
        return Float.intBitsToFloat((int) read(value, startIndex, 4));
    }

    /**
     * Reads a double-precision number at startIndex.
     */
    public static double toDouble(byte[] value, int startIndex)
    {
        return Double.longBitsToDouble(read(value, startIndex, 8));
    }

    /**
     * Returns the bytes as pairs of upper-case hexadecimal digits separated by '-'.
     */
    public static String toString(byte[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        // Three characters per byte leaves room for every separator, with one to spare.
        StringBuilder sb = new StringBuilder(value.length * 3);
        for (int i = 0; i < value.length; i++)
        {
            if (i > 0)
            {
                sb.append('-');
            }
            // >> sign-extends a negative byte, so & 0xF keeps only the high nibble: {0x01, 0xAB}
            // gives "01-AB".
            sb.append(Character.toUpperCase(Character.forDigit((value[i] >> 4) & 0xF, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(value[i] & 0xF, 16)));
        }
        return sb.toString();
    }
}
