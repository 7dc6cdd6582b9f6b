package com.aspose.email.internal.binary;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.ObjectDisposedException;
import com.aspose.email.system.io.Stream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Writes primitive values to a stream in little-endian byte order. The plain write overloads
 * follow the unsigned widths their Java types stand for: an int is written as two bytes, a long as
 * four.
 */
public class BinaryWriter implements IDisposable
{
    private Stream stream;
    /**
     * Scratch space shared by every put, so one writer must not be used from two threads at once.
     */
    private final byte[] buffer = new byte[8];

    /**
     * Creates a writer over the given stream.
     */
    public BinaryWriter(Stream output)
    {
        if (output == null)
        {
            throw new ArgumentNullException("output");
        }
        if (!output.canWrite())
        {
            throw new ArgumentException("Stream was not writable.");
        }
        this.stream = output;
    }

    /**
     * Creates a writer over the given stream; no text is written, so the encoding is only checked.
     */
    public BinaryWriter(Stream output, MessageEncoder encoding)
    {
        this(output);
        // Checked after this(output), so a null or unwritable stream is reported first.
        if (encoding == null)
        {
            throw new ArgumentNullException("encoding");
        }
    }

    /**
     * Gets the stream this writer writes to.
     */
    public Stream getBaseStream()
    {
        // Flushes first so the stream's buffered bytes are out before the caller uses it.
        open().flush();
        return stream;
    }

    /**
     * Moves the stream's position; origin 0 is the start, 1 the current position, 2 the end.
     */
    public long seek(int offset, int origin)
    {
        // The offset is an int, so one seek moves at most about 2 GiB from origin.
        return open().seek(offset, origin);
    }

    /**
     * Flushes the stream.
     */
    public void flush()
    {
        open().flush();
    }

    /**
     * Closes the writer and its stream.
     */
    public void close()
    {
        dispose();
    }

    /**
     * Closes the stream (closing flushes an open stream).
     */
    public void dispose()
    {
        if (stream != null)
        {
            stream.close();
        }
        // A second dispose does nothing, and later writes throw ObjectDisposedException.
        stream = null;
    }

    /**
     * Writes one byte.
     */
    public void write(byte value)
    {
        open().writeByte(value);
    }

    /**
     * Writes one byte.
     */
    public void writeByte(byte value)
    {
        write(value);
    }

    /**
     * Writes all bytes of the array.
     */
    public void write(byte[] buffer)
    {
        if (buffer == null)
        {
            throw new ArgumentNullException("buffer");
        }
        open().write(buffer, 0, buffer.length);
    }

    /**
     * Writes all bytes of the array.
     */
    public void writeBytes(byte[] buffer)
    {
        write(buffer);
    }

    /**
     * Writes count bytes of the buffer from index.
     */
    public void write(byte[] buffer, int index, int count)
    {
        open().write(buffer, index, count);
    }

    /**
     * Writes an unsigned two-byte value held in an int.
     */
    public void write(int value)
    {
        // Unlike writeInt, this keeps only the low two bytes, so 0x12345 is written as 45 23.
        put(value, 2);
    }

    /**
     * Writes an unsigned four-byte value held in a long.
     */
    public void write(long value)
    {
        // Only the low four bytes are written, and the upper 32 bits are dropped.
        put(value, 4);
    }

    /**
     * Writes a four-byte signed integer.
     */
    public void writeInt(int value)
    {
        put(value, 4);
    }

    /**
     * Writes an eight-byte signed integer.
     */
    public void writeInt(long value)
    {
        put(value, 8);
    }

    /**
     * Writes a two-byte signed integer.
     */
    public void writeInt16(short value)
    {
        // The short widens with its sign, and the two bytes kept make -1 into FF FF.
        put(value, 2);
    }

    /**
     * Writes a two-byte unsigned integer held in an int.
     */
    public void writeUInt16(int value)
    {
        put(value, 2);
    }

    /**
     * Writes a four-byte signed integer.
     */
    public void writeInt32(int value)
    {
        put(value, 4);
    }

    /**
     * Writes a four-byte unsigned integer held in a long.
     */
    public void writeUInt32(long value)
    {
        put(value, 4);
    }

    /**
     * Writes an eight-byte signed integer.
     */
    public void writeInt64(long value)
    {
        put(value, 8);
    }

    /**
     * Writes an eight-byte unsigned integer held in the bits of a long.
     */
    public void writeUInt64(long value)
    {
        put(value, 8);
    }

    /**
     * Writes a four-byte floating point value.
     */
    public void writeSingle(float value)
    {
        put(Float.floatToIntBits(value), 4);
    }

    /**
     * Writes an eight-byte floating point value.
     */
    public void writeDouble(double value)
    {
        put(Double.doubleToLongBits(value), 8);
    }

    /**
     * Writes a sixteen-byte decimal: the 96-bit magnitude in three little-endian parts, then a
     * flags word with the scale (at most 28) in bits 16-23 and the sign in bit 31.
     */
    public void write(BigDecimal value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        // A negative scale becomes 0, so 1.2E+3 is written as 1200. A scale over 28 is rounded
        // half-even to 28 places.
        BigDecimal scaled = value.scale() < 0 ? value.setScale(0)
                : value.scale() > 28 ? value.setScale(28, RoundingMode.HALF_EVEN) : value;
        BigInteger magnitude = scaled.unscaledValue().abs();
        // Checked after rounding, so more than 28 digits after the point can still fit.
        if (magnitude.bitLength() > 96)
        {
            throw new ArgumentOutOfRangeException("value", "Value was either too large or too small for a Decimal.");
        }
        // longValue keeps the low 64 bits, put keeps 32 of them, and the shifts supply the middle
        // and top 32.
        long low = magnitude.longValue();
        put(low, 4);
        put(low >>> 32, 4);
        put(magnitude.shiftRight(64).longValue(), 4);
        // -1.5 has unscaled value 15 and scale 1, so the parts are 15, 0 and 0 and the flags are
        // 0x80010000.
        put(((long) scaled.scale() << 16) | (scaled.signum() < 0 ? 0x80000000L : 0L), 4);
    }

    private void put(long value, int size)
    {
        for (int i = 0; i < size; i++)
        {
            // Byte i takes bits 8i upward, so 513 with size 2 becomes 01 02.
            buffer[i] = (byte) (value >>> (8 * i));
        }
        // The whole value goes out in one stream write.
        open().write(buffer, 0, size);
    }

    private Stream open()
    {
        if (stream == null)
        {
            throw new ObjectDisposedException(null, "Cannot write to a closed stream.");
        }
        return stream;
    }
}
