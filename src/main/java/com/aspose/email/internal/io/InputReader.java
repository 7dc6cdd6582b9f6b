package com.aspose.email.internal.io;

/**
 * A source of input that is not a stream and is closed when its reader is done.
 */
public interface InputReader
{
    /**
     * Closes the source.
     */
    void close();
}
