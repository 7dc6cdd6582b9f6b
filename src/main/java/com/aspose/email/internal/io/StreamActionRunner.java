package com.aspose.email.internal.io;

import com.aspose.email.internal.streams.StreamBridge;

/**
 * Runs stream actions.
 */
public class StreamActionRunner
{
    /**
     * Runs the action and writes its result to the action's output stream.
     */
    public static void run(StreamAction action)
    {
        // Hands the action to the shared bridge; this class adds nothing else.
        StreamBridge.execute(action);
    }
}
