package com.aspose.email.system.io;

import com.aspose.email.system.IAsyncResult;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.IOException;

import java.io.InputStream;

/**
 * A sequence of bytes that can be read, written and, where the stream allows it, sought.
 * Positions and lengths are in bytes; seek origins are 0 (begin), 1 (current) and 2 (end).
 */
public abstract class Stream implements IDisposable
{
    /**
     * Gets whether the stream can be read.
     */
    public abstract boolean canRead();

    /**
     * Gets whether the stream can seek.
     */
    public abstract boolean canSeek();

    /**
     * Gets whether the stream can be written.
     */
    public abstract boolean canWrite();

    /**
     * Gets the length of the stream.
     */
    public abstract long getLength();

    /**
     * Gets the current position.
     */
    public abstract long getPosition();

    /**
     * Sets the current position.
     */
    public abstract void setPosition(long value);

    /**
     * Reads up to count bytes into buffer at offset; returns the number read, 0 at the end.
     */
    public abstract int read(byte[] buffer, int offset, int count);

    /**
     * Writes count bytes from buffer at offset.
     */
    public abstract void write(byte[] buffer, int offset, int count);

    /**
     * Moves the position to offset from origin (0 begin, 1 current, 2 end); returns the new
     * position.
     */
    public abstract long seek(long offset, int origin);

    /**
     * Sets the length of the stream.
     */
    public abstract void setLength(long value);

    /**
     * Writes out any buffered data.
     */
    public abstract void flush();

    /**
     * Reads one byte; returns it as 0 to 255, or -1 at the end.
     */
    public int readByte()
    {
        byte[] one = new byte[1];
        // read returns 0 only at the end, so 0 maps to -1.
        return read(one, 0, 1) == 0 ? -1 : one[0] & 0xFF;
    }

    /**
     * Writes one byte.
     */
    public void writeByte(byte value)
    {
        write(new byte[] { value }, 0, 1);
    }

    /**
     * Closes the stream and releases what it holds. Subclasses that hold resources override it.
     */
    public void close()
    {
    }

    /**
     * Closes the stream.
     */
    public void dispose()
    {
        close();
    }

    /**
     * Waits for an asynchronous write to complete.
     */
    public void endWrite(IAsyncResult asyncResult)
    {
        if (asyncResult == null)
        {
            throw new ArgumentNullException("asyncResult");
        }
        if (!asyncResult.isCompleted())
        {
            // A timeout of -1 waits without limit.
            asyncResult.getAsyncWaitHandle().waitOne(-1, false);
        }
    }

    /**
     * Returns a stream that holds what remains to be read from a java.io.InputStream: a memory
     * stream, positioned at its start. A null input gives null.
     */
    public static Stream fromJava(InputStream stream)
    {
        if (stream == null)
        {
            return null;
        }
        MemoryStream result = new MemoryStream();
        byte[] buffer = new byte[8192];
        try
        {
            int read;
            // java.io.InputStream.read returns -1 at the end, and never 0 for a non-empty buffer,
            // so the loop copies everything left.
            while ((read = stream.read(buffer, 0, buffer.length)) > 0)
            {
                result.write(buffer, 0, read);
            }
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
        // The stream is rewound so callers read the copied bytes from the start.
        result.setPosition(0);
        return result;
    }

    /**
     * Returns a java.io.InputStream that reads this stream from its current position.
     */
    public static InputStream toJava(final Stream stream)
    {
        if (stream == null)
        {
            return null;
        }
        // The wrapper keeps InputStream's close, which does nothing, so closing it leaves this
        // stream open.
        return new InputStream()
        {
            @Override
            public int read()
            {
                return stream.readByte();
            }

            @Override
            public int read(byte[] buffer, int offset, int count)
            {
                // InputStream requires a zero-length read to return 0, not -1, even at the end.
                if (count == 0)
                {
                    return 0;
                }
                int read = stream.read(buffer, offset, count);
                // Stream signals the end with 0, InputStream with -1.
                return read <= 0 ? -1 : read;
            }
        };
    }
}
