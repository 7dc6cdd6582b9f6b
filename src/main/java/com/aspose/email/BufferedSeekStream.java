/*
 * A read-only, seekable stream over a RandomAccessReader that can be duplicated cheaply. Each
 * instance keeps its own position and reads at absolute offsets through readAt, so duplicates
 * sharing one reader never move each other's position. Each duplicate acquires the shared reader,
 * and each stream releases it on its first close and then drops the reference. Writing, flushing
 * and setting the length always throw.
 */
package com.aspose.email;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.io.Stream;

final class BufferedSeekStream extends StreamHelper
    implements Duplicable
{

    public BufferedSeekStream(Stream stream, boolean needCloseSource)
    {
        source = new StreamRandomAccess(stream, needCloseSource);
        // Reading starts at the wrapped stream's current position, not at zero.
        position = stream.getPosition();
    }

    // Shares the source of another stream
    private BufferedSeekStream(BufferedSeekStream srcStream)
    {
        srcStream.source.acquire();
        source = srcStream.source;
        position = srcStream.position;
    }

    public Stream duplicate()
    {
        return new BufferedSeekStream(this);
    }

    public void close()
    {
        if (source != null)
        {
            source.release();
            source = null;
        }
        super.close();
    }

    public void flush()
    {
        throw new NotSupportedException();
    }

    public int read(byte buffer[], int offset, int count)
    {
        int read = source.readAt(position, buffer, offset, count);
        // The position advances only by the count the reader actually returned.
        position += read;
        return read;
    }

    public long seek(long offset, int origin)
    {
        // Origin 0 is the start, 1 the current position and 2 the end; for example, at position
        // 10, seek(-4, 1) moves to 6.
        switch (origin)
        {
        case 0:
            break;

        case 1:
            offset += position;
            break;

        case 2:
            offset += getLength();
            break;

        default:
            throw new ArgumentException("origin");
        }
        // An offset past the end is accepted; only a negative one throws.
        if (0L > offset)
            throw new ArgumentOutOfRangeException("offset");
        position = offset;
        return position;
    }

    public void setLength(long value)
    {
        throw new NotSupportedException();
    }

    public void write(byte buffer[], int offset, int count)
    {
        throw new NotSupportedException();
    }

    public boolean canRead()
    {
        return source != null;
    }

    public boolean canSeek()
    {
        return source != null;
    }

    public boolean canWrite()
    {
        return false;
    }

    public long getLength()
    {
        return source.getLength();
    }

    public long getPosition()
    {
        return position;
    }

    public void setPosition(long value)
    {
        if (value < 0L)
            throw new ArgumentOutOfRangeException("value");
        else
            position = value;
    }

    private RandomAccessReader source;
    private long position;
}
