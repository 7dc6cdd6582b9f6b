/*
 * Adapts a Stream to RandomAccessReader: each readAt seeks to the offset and then reads, so all
 * calls share one stream position. When the reference count reaches zero, it closes the stream
 * only if asked to at construction, then drops it.
 */
package com.aspose.email;

import com.aspose.email.system.io.Stream;

class StreamRandomAccess extends RandomAccessReader
{
    private final boolean closeStream;

    private Stream stream;

    public StreamRandomAccess(Stream stream, boolean closeStream)
    {
        this.stream = stream;
        this.closeStream = closeStream;
    }

    @Override
    protected void onZeroReferences()
    {
        if (closeStream)
        {
            stream.close();
        }

        stream = null;
        super.onZeroReferences();
    }

    @Override
    int readAt(long offset, byte[] target, int targetOffset, int size)
    {
        stream.setPosition(offset);
        return stream.read(target, targetOffset, size);
    }

    @Override
    long getLength()
    {
        return stream.getLength();
    }
}
