package com.aspose.email.internal.binary;

import com.aspose.email.system.IDisposable;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.IOException;
import com.aspose.email.system.exceptions.ObjectDisposedException;
import com.aspose.email.system.io.Stream;
import java.nio.charset.StandardCharsets;

/**
 * Reads primitive values from a stream in little-endian byte order; characters are read as UTF-8.
 */
public class BinaryReader implements IDisposable
{
    private Stream stream;
    /**
     * Scratch space shared by every fill, so one reader must not be used from two threads at once.
     */
    private final byte[] buffer = new byte[8];

    /**
     * Creates a reader over the given stream.
     */
    public BinaryReader(Stream input)
    {
        if (input == null)
        {
            throw new ArgumentNullException("input");
        }
        // Checked only once, here.
        if (!input.canRead())
        {
            throw new ArgumentException("Stream was not readable.");
        }
        this.stream = input;
    }

    /**
     * Gets the stream this reader reads from.
     */
    public Stream getBaseStream()
    {
        return stream;
    }

    /**
     * Closes the reader and its stream.
     */
    public void close()
    {
        dispose();
    }

    /**
     * Releases the reader and closes its stream.
     */
    public void dispose()
    {
        if (stream != null)
        {
            stream.close();
        }
        // A second dispose does nothing, and after it every read throws ObjectDisposedException
        // through open.
        stream = null;
    }

    /**
     * Returns the next character without moving on, or -1 at the end of the stream or when the
     * stream cannot seek.
     */
    public int peekChar()
    {
        // A disposed reader throws here too; it does not return -1.
        Stream s = open();
        if (!s.canSeek())
        {
            return -1;
        }
        // The position is restored in finally, so a peek never consumes bytes, even when decoding
        // throws.
        long position = s.getPosition();
        try
        {
            int first = s.readByte();
            if (first < 0)
            {
                return -1;
            }
            // The lead byte gives the sequence length: 0xC3 needs 1 more byte, 0xE2 needs 2 and
            // 0xF0 needs 3.
            int extra = first >= 0xF0 ? 3 : first >= 0xE0 ? 2 : first >= 0xC0 ? 1 : 0;
            byte[] bytes = new byte[extra + 1];
            bytes[0] = (byte) first;
            // read may return fewer bytes or a negative count at the end, and max keeps at least
            // the lead byte.
            int count = 1 + Math.max(0, s.read(bytes, 1, extra));
            // For a four-byte sequence only the first of its two chars is returned.
            return new String(bytes, 0, count, StandardCharsets.UTF_8).charAt(0);
        }
        finally
        {
            s.setPosition(position);
        }
    }

    /**
     * Reads up to count bytes into the buffer and returns how many were read.
     */
    public int read(byte[] buffer, int index, int count)
    {
        // No loop here, so fewer than count bytes may come back.
        return open().read(buffer, index, count);
    }

    /**
     * Reads one byte.
     */
    public byte readByte()
    {
        int value = open().readByte();
        // A negative result marks the end of the stream, and this throws instead of returning it.
        if (value < 0)
        {
            throw endOfStream();
        }
        return (byte) value;
    }

    /**
     * Reads count bytes; the result is shorter when the stream ends first.
     */
    public byte[] readBytes(int count)
    {
        if (count < 0)
        {
            throw new ArgumentException("Non-negative number required.", "count");
        }
        byte[] result = new byte[count];
        int total = 0;
        // read may return only part of what is asked, so it loops until count bytes arrive or a
        // read returns 0 or less.
        while (total < count)
        {
            int n = open().read(result, total, count - total);
            if (n <= 0)
            {
                break;
            }
            total += n;
        }
        // An early end gives a shorter array instead of an exception; a count of 0 gives an empty
        // array.
        if (total < count)
        {
            byte[] shorter = new byte[total];
            System.arraycopy(result, 0, shorter, 0, total);
            return shorter;
        }
        return result;
    }

    /**
     * Reads a two-byte signed integer.
     */
    public short readInt16()
    {
        // fill returns an unsigned value, and the cast sign-extends it, so bytes FF FF give -1.
        return (short) fill(2);
    }

    /**
     * Reads a two-byte unsigned integer.
     */
    public int readUInt16()
    {
        // Stays unsigned, so bytes FF FF give 65535.
        return (int) fill(2);
    }

    /**
     * Reads a four-byte signed integer.
     */
    public int readInt32()
    {
        // The cast keeps the bits, so bytes FF FF FF FF give -1, while readUInt32 gives
        // 4294967295.
        return (int) fill(4);
    }

    /**
     * Reads a four-byte unsigned integer.
     */
    public long readUInt32()
    {
        return fill(4);
    }

    /**
     * Reads an eight-byte signed integer.
     */
    public long readInt64()
    {
        return fill(8);
    }

    /**
     * Reads an eight-byte unsigned integer into the bits of a long.
     */
    public long readUInt64()
    {
        // Values above Long.MAX_VALUE come back negative.
        return fill(8);
    }

    /**
     * Reads a four-byte floating point value.
     */
    public float readSingle()
    {
        return Float.intBitsToFloat((int) fill(4));
    }

    /**
     * Reads an eight-byte floating point value.
     */
    public double readDouble()
    {
        return Double.longBitsToDouble(fill(8));
    }

    /**
     * Reads size bytes and returns them as an unsigned little-endian value.
     */
    private long fill(int size)
    {
        Stream s = open();
        int total = 0;
        while (total < size)
        {
            int n = s.read(buffer, total, size - total);
            // Ending before size bytes throws, and the bytes read so far stay consumed.
            if (n <= 0)
            {
                throw endOfStream();
            }
            total += n;
        }
        long value = 0;
        // Bytes are taken from the last down, so 01 02 give 0x0201, which is 513.
        for (int i = size - 1; i >= 0; i--)
        {
            // & 0xFF stops a byte from sign-extending into the value.
            value = (value << 8) | (buffer[i] & 0xFF);
        }
        return value;
    }

    private Stream open()
    {
        if (stream == null)
        {
            throw new ObjectDisposedException(null, "Cannot access a closed file.");
        }
        return stream;
    }

    private static IOException endOfStream()
    {
        return new IOException("Unable to read beyond the end of the stream.");
    }
}
