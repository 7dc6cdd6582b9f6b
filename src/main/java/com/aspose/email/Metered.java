package com.aspose.email;

import com.aspose.email.system.io.Stream;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the bytes that loading and saving report. It only counts: nothing is sent or stored
 * anywhere. Every method adds to the same counter.
 */
final class Metered
{
    /**
     * Static and atomic, so adds from every caller and thread reach one total without lost
     * updates.
     */
    private static final AtomicLong consumedBytes = new AtomicLong();

    private Metered()
    {
    }

    /**
     * Adds the given number of bytes.
     */
    static void addConsumption(long byteCount)
    {
        consumedBytes.addAndGet(byteCount);
    }

    /**
     * Adds the length of the stream that was read or written.
     */
    static void addConsumption(Stream stream)
    {
        addConsumption(stream.getLength());
    }

    /**
     * Adds the length of a stream that was loaded.
     */
    static void addStream(Stream stream)
    {
        // The named variants differ only in the caller they serve. Each adds to the same counter
        // through addConsumption.
        addConsumption(stream);
    }

    /**
     * Adds a byte count that was loaded.
     */
    static void addByteCount(long byteCount)
    {
        addConsumption(byteCount);
    }

    /**
     * Adds the length of a stream that was read.
     */
    static void trackStream(Stream stream)
    {
        addConsumption(stream);
    }

    /**
     * Adds the length of a stream that was written.
     */
    static void trackWrite(Stream stream)
    {
        addConsumption(stream);
    }

    /**
     * Adds the length of a stream that was read or written.
     */
    static void countUsage(Stream stream)
    {
        addConsumption(stream);
    }
}
