package com.aspose.email;

import com.aspose.email.internal.operators.Operators;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

/**
 * Extension/helper methods for streams.
 */
abstract class StreamHelper extends Stream
{
    /**
     * Copies contents of a stream to another stream.
     *
     * @param src  The stream to read from.
     * @param dest The stream to write to.
     */
    static void copy(Stream src, Stream dest)
    {
        // 8192 bytes is the default buffer; it is replaced for memory streams.
        copy(src, dest, 8192);
    }


    /**
     * Copies contents of a stream to another stream.
     *
     * @param src        The stream to read from.
     * @param dest       The stream to write to.
     * @param bufferSize Size of the buffer.
     */
    static void copy(Stream src, Stream dest, int bufferSize)
    {
        ArgumentChecks.requireNonNull(src, "src");
        ArgumentChecks.requireNonNull(dest, "dest");

        // For a memory stream the buffer is sized to the whole length, so one read usually does
        // the copy.
        MemoryStream memStream = Operators.as(src, MemoryStream.class);
        if (memStream != null)
        {
            // An empty memory stream gives a zero-length buffer, and the loop then ends at once.
            bufferSize = (int)memStream.getLength();
        }
        byte[] buf         = new byte[bufferSize];
        int    actuallyRead;
        // Reads from the source's current position, not from the start; the loop stops on the
        // first read that returns 0 or less.
        while ((actuallyRead = src.read(buf, 0, bufferSize)) > 0)
        {
            dest.write(buf, 0, actuallyRead);
        }
    }
    /**
     * Clone memory stream from source stream.
     *
     * @param stream the stream
     * @return the memory stream
     */
    static MemoryStream copyToMemory(Stream stream)
    {
        if (stream == null)
            return null;

        // The caller's position is remembered so the source looks untouched afterwards.
        long position = stream.getPosition();

        // Copies from the beginning whatever the current position is.
        stream.seek(0, 0);
        MemoryStream ms = new MemoryStream();
        StreamHelper.copy(stream, ms);
        // The result is rewound so callers can read it from the start.
        ms.seek(0, 0);

        stream.seek(position, 0);
        return ms;
    }
}
