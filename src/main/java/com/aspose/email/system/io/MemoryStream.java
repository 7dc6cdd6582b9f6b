package com.aspose.email.system.io;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.IOException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.exceptions.ObjectDisposedException;

/**
 * A stream whose bytes are kept in memory. A stream made empty grows as it is written; a
 * stream made over an array reads and writes that array and does not grow.
 */
public class MemoryStream extends Stream
{
    /**
     * buffer holds the bytes; origin, position, length and limit all count from the start of the
     * array, and the public getters subtract origin. For a stream made over an array at index 4,
     * position 4 is stream position 0.
     */
    private byte[] buffer;
    private final int origin;
    private int length;
    private int position;
    private final boolean expandable;
    /**
     * Only a stream made over an array uses this: it is the end of the given window (index +
     * count), and writes may not pass it even when the array is longer. It stays 0 for a growing
     * stream.
     */
    private int limit;
    private boolean open = true;

    /**
     * Creates an empty stream that grows as it is written.
     */
    public MemoryStream()
    {
        this(0);
    }

    /**
     * Creates an empty stream with room for capacity bytes; it grows as it is written.
     */
    public MemoryStream(int capacity)
    {
        if (capacity < 0)
        {
            throw new ArgumentOutOfRangeException("capacity");
        }
        this.buffer = new byte[capacity];
        this.origin = 0;
        this.expandable = true;
    }

    /**
     * Creates a stream over the whole of buffer; its length is the array's length.
     */
    public MemoryStream(byte[] buffer)
    {
        this(buffer, 0, checkBuffer(buffer).length);
    }

    /**
     * Creates a stream over count bytes of buffer starting at index.
     */
    public MemoryStream(byte[] buffer, int index, int count)
    {
        checkBuffer(buffer);
        if (index < 0 || count < 0)
        {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "count");
        }
        if (buffer.length - index < count)
        {
            throw new ArgumentException("Offset and length were out of bounds for the array.");
        }
        this.buffer = buffer;
        this.origin = index;
        this.position = index;
        this.length = index + count;
        this.limit = index + count;
        this.expandable = false;
    }

    private static byte[] checkBuffer(byte[] buffer)
    {
        if (buffer == null)
        {
            throw new ArgumentNullException("buffer");
        }
        return buffer;
    }

    @Override
    public boolean canRead()
    {
        return open;
    }

    @Override
    public boolean canSeek()
    {
        return open;
    }

    @Override
    public boolean canWrite()
    {
        return open;
    }

    /**
     * Gets the number of bytes the stream can hold before it must grow.
     */
    public int getCapacity()
    {
        ensureOpen();
        return buffer.length - origin;
    }

    /**
     * Sets the number of bytes the stream can hold; it cannot be less than the length.
     */
    public void setCapacity(int value)
    {
        ensureOpen();
        if (value < length - origin)
        {
            throw new ArgumentOutOfRangeException("value");
        }
        // Setting the current capacity again is allowed even on a stream that cannot grow.
        if (value != buffer.length - origin)
        {
            if (!expandable)
            {
                throw new NotSupportedException("Memory stream is not expandable.");
            }
            byte[] grown = new byte[value];
            // Only a growing stream gets here, and its origin is always 0, so length is the whole
            // content.
            System.arraycopy(buffer, 0, grown, 0, length);
            buffer = grown;
        }
    }

    @Override
    public long getLength()
    {
        ensureOpen();
        return length - origin;
    }

    @Override
    public long getPosition()
    {
        ensureOpen();
        return position - origin;
    }

    @Override
    public void setPosition(long value)
    {
        ensureOpen();
        // The upper bound keeps origin + value within int. A position past the length is allowed.
        if (value < 0 || value > Integer.MAX_VALUE - origin)
        {
            throw new ArgumentOutOfRangeException("value");
        }
        position = origin + (int) value;
    }

    /**
     * Gets the array that holds the bytes; it can be longer than the stream.
     */
    public byte[] getBuffer()
    {
        // Only a stream whose bytes start at array index 0 hands out its array. This does not
        // check that the stream is open.
        if (origin != 0)
        {
            throw new InvalidOperationException("The buffer of this memory stream is not exposed.");
        }
        return buffer;
    }

    /**
     * Returns a copy of the stream's bytes, whatever the position; it works after close too.
     */
    public byte[] toArray()
    {
        // There is no ensureOpen here, so the bytes can still be taken after close.
        byte[] copy = new byte[length - origin];
        System.arraycopy(buffer, origin, copy, 0, copy.length);
        return copy;
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        checkArgs(buffer, offset, count);
        ensureOpen();
        // The position may lie past the length after setPosition or seek. The outer max then makes
        // n 0, so the read returns 0 and copies nothing.
        int n = Math.max(0, Math.min(length - position, count));
        System.arraycopy(this.buffer, position, buffer, offset, n);
        position += n;
        return n;
    }

    @Override
    public int readByte()
    {
        ensureOpen();
        return position >= length ? -1 : buffer[position++] & 0xFF;
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        checkArgs(buffer, offset, count);
        ensureOpen();
        int end = position + count;
        // A negative end means position + count overflowed int.
        if (end < 0)
        {
            throw new IOException("Stream was too long.");
        }
        makeRoom(end);
        System.arraycopy(buffer, offset, this.buffer, position, count);
        position = end;
    }

    @Override
    public void writeByte(byte value)
    {
        ensureOpen();
        makeRoom(position + 1);
        buffer[position++] = value;
    }

    @Override
    public long seek(long offset, int origin)
    {
        ensureOpen();
        long base;
        switch (origin)
        {
            case 0:
                // Origin 0 is the start of the stream, which for a stream over an array is its
                // index, not array index 0.
                base = this.origin;
                break;
            case 1:
                base = position;
                break;
            case 2:
                base = length;
                break;
            default:
                throw new ArgumentException("Invalid seek origin.");
        }
        long target = base + offset;
        // The target may lie past the length, as with setPosition. The upper bound keeps the int
        // cast exact.
        if (target < this.origin || target > Integer.MAX_VALUE)
        {
            throw new IOException("An attempt was made to move the position before the beginning of the stream.");
        }
        position = (int) target;
        return position - this.origin;
    }

    @Override
    public void setLength(long value)
    {
        ensureOpen();
        if (value < 0 || value > Integer.MAX_VALUE - origin)
        {
            throw new ArgumentOutOfRangeException("value");
        }
        int end = origin + (int) value;
        // Shrinking only moves length, so bytes past it stay in the array. makeRoom zeroes them
        // again if the stream grows later.
        if (end > length)
        {
            makeRoom(end);
        }
        else
        {
            length = end;
        }
        // The position is clamped so it never ends past a shortened stream.
        if (position > end)
        {
            position = end;
        }
    }

    @Override
    public void flush()
    {
    }

    /**
     * Closes the stream; later reads, writes and seeks throw, toArray still works.
     */
    @Override
    public void close()
    {
        open = false;
    }

    /**
     * Makes the stream at least end bytes long (counted from the array start), zero-filling
     * what lies past the old length.
     */
    private void makeRoom(int end)
    {
        // The second test matters for a stream over part of an array: the array may be longer than
        // the window, so a write that fits the array can still go past the limit.
        if (end > buffer.length || (!expandable && end > limit))
        {
            if (!expandable)
            {
                throw new NotSupportedException("Memory stream is not expandable.");
            }
            // Grows to the largest of the needed end, 256 and twice the old size, so small streams
            // do not regrow on every write. From 0 bytes, writing 10 gives 256; from 256, writing
            // one more gives 512. A doubled size that overflows int becomes Integer.MAX_VALUE.
            int capacity = Math.max(Math.max(end, 256), buffer.length * 2 < 0 ? Integer.MAX_VALUE : buffer.length * 2);
            byte[] grown = new byte[capacity];
            System.arraycopy(buffer, 0, grown, 0, length);
            buffer = grown;
        }
        if (end > length)
        {
            // Zero-fill is needed because setLength only moves length back and leaves the old
            // bytes in the array. A seek past the end also leaves a gap, which reads as zeros
            // after the next write.
            java.util.Arrays.fill(buffer, length, end, (byte) 0);
            length = end;
        }
    }

    private void ensureOpen()
    {
        if (!open)
        {
            throw new ObjectDisposedException(null, "Cannot access a closed Stream.");
        }
    }

    private static void checkArgs(byte[] buffer, int offset, int count)
    {
        if (buffer == null)
        {
            throw new ArgumentNullException("buffer");
        }
        if (offset < 0 || count < 0)
        {
            throw new ArgumentOutOfRangeException(offset < 0 ? "offset" : "count");
        }
        if (buffer.length - offset < count)
        {
            throw new ArgumentException("Offset and length were out of bounds for the array.");
        }
    }
}
