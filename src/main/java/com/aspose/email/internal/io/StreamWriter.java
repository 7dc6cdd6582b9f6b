package com.aspose.email.internal.io;

import java.io.OutputStream;

/**
 * Work that writes to a library stream on behalf of a Java output stream.
 */
public abstract class StreamWriter extends StreamWriteAction
{
    /**
     * Creates the writer for the given output stream.
     */
    protected StreamWriter(OutputStream output)
    {
        // Adds nothing to StreamWriteAction; this is the type StreamSaver.save accepts.
        super(output);
    }
}
