package com.aspose.email.internal.streams;

import com.aspose.email.system.exceptions.IOException;
import com.aspose.email.system.io.Stream;
import java.io.OutputStream;

/**
 * Copies library streams to Java streams.
 */
public class StreamUtil
{
    /**
     * Copies the whole content of the stream, from its start, to the output and flushes the output.
     */
    public static void copyToOutputStream(Stream stream, OutputStream output)
    {
        // Rewinds first, since the writer leaves the position at its end; without this, nothing
        // would be copied.
        stream.setPosition(0L);
        byte[] buffer = new byte[8192];
        try
        {
            int n;
            // A read of 0 or less ends the copy.
            while ((n = stream.read(buffer, 0, buffer.length)) > 0)
            {
                output.write(buffer, 0, n);
            }
            // Flushes but does not close; the output belongs to the caller.
            output.flush();
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }
}
