package com.aspose.email.internal.io;

/**
 * A destination of output that is not a stream; it is flushed and closed by its writer.
 */
public interface OutputWriter
{
    /**
     * Writes out whatever is held back.
     */
    void flush();

    /**
     * Closes the destination.
     */
    void close();
}
