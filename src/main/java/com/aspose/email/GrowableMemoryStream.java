/*
 * An in-memory stream that keeps its contents as text in a TextBuilder. Writes decode the bytes
 * with the default MessageEncoder and append the resulting characters, and toString returns the
 * text built up so far. Reads turn each character back into a byte by keeping its low eight bits.
 * Both the length and the position count characters.
 */
package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;

final class GrowableMemoryStream extends StreamHelper
{

    public GrowableMemoryStream()
    {
        this(16);
    }

    public GrowableMemoryStream(int capacity)
    {
        if (capacity < 0)
        {
            throw new ArgumentOutOfRangeException("capacity");
        } else
        {
            buffer = new TextBuilder(capacity);
            return;
        }
    }

    public String toString()
    {
        return buffer.toString();
    }

    public boolean canRead()
    {
        // Reports readable only while data remains ahead of the position, so an empty or fully
        // read stream is not readable.
        if (getPosition() >= getLength())
            return false;
        else
            return true;
    }

    public boolean canSeek()
    {
        return true;
    }

    public boolean canWrite()
    {
        return true;
    }

    public long getLength()
    {
        return (long)buffer.getLength();
    }

    public long getPosition()
    {
        return (long)position;
    }

    public void setPosition(long value)
    {
        // The position may go up to the builder's capacity, not only its length.
        if (value < 0L || value > (long)buffer.getCapacity())
        {
            throw new ArgumentOutOfRangeException("value");
        } else
        {
            position = (int)value;
            return;
        }
    }

    public int read(byte buffer[], int offset, int count)
    {
        if (buffer == null)
            throw new ArgumentNullException("buffer");
        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count");
        if (buffer.length - offset < count)
            throw new ArgumentException("(buffer.Length - offset) < count");
        // Each byte read advances the position by one through setPosition; a read at or past the
        // end returns 0.
        if ((long)position >= getLength())
            return 0;
        int i;
        for (i = 0; i < count; i++)
        {
            if ((long)position >= getLength())
                return i;
            // Only the low eight bits of each character are kept, so characters above 255 do not
            // survive a round trip.
            buffer[offset + i] = (byte)this.buffer.charAt(position);
            setPosition(getPosition() + 1L);
        }

        return i;
    }

    public long seek(long offset, int origin)
    {
        // Origin 0 goes through the range check in setPosition; origins 1 and 2 set the position
        // directly, and any other origin leaves it unchanged.
        switch (origin)
        {
        case 0:
            setPosition(offset);
            break;

        case 1:
            position += (int)offset;
            break;

        case 2:
            position = buffer.getLength() + (int)offset;
            break;
        }
        return getPosition();
    }

    public void setLength(long value)
    {
        if (value < 0L || value > (long)buffer.getCapacity())
        {
            throw new ArgumentOutOfRangeException("value");
        } else
        {
            buffer.setLength((int)value);
            return;
        }
    }

    public void flush()
    {
    }

    public void write(byte buffer[], int offset, int count)
    {
        if (buffer == null)
            throw new ArgumentNullException("buffer");
        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count");
        if (buffer.length - offset < count)
        {
            throw new ArgumentException("(buffer.Length - offset) < count");
        } else
        {
            // The decoded text is appended at the end of the builder whatever the current position
            // is; the position then moves forward by the byte count, so writing 3 bytes at
            // position 0 leaves it at 3.
            this.buffer.append(encoding.getString(buffer, offset, count));
            position += count;
            return;
        }
    }

    private final MessageEncoder encoding = MessageEncoder.getDefault();
    private final TextBuilder buffer;
    private int position;
}
