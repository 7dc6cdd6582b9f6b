package com.aspose.email.internal.io;

import com.aspose.email.internal.streams.StreamBridge;

/**
 * Runs stream writers.
 */
public class StreamSaver
{
    /**
     * Runs the writer and writes its result to its output stream.
     */
    public static void save(StreamWriter writer)
    {
        // The same bridge call as StreamActionRunner, for writers rather than actions.
        StreamBridge.execute(writer);
    }
}
