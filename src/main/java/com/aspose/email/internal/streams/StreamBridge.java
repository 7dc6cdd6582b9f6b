package com.aspose.email.internal.streams;

import com.aspose.email.system.io.MemoryStream;

/**
 * Runs an output stream action against an in-memory stream, so the action may seek, and then
 * copies the bytes written to the action's Java output stream.
 */
public class StreamBridge
{
    /**
     * Runs the action and writes its result to the action's output stream.
     */
    public static void execute(OutputStreamAction action)
    {
        MemoryStream buffer = new MemoryStream();
        try
        {
            // The action writes into memory first, so it may seek back and change earlier bytes
            // before any of them reach the output.
            action.write(buffer);
            StreamUtil.copyToOutputStream(buffer, action.getOutput());
        }
        finally
        {
            // Disposed even when the action or the copy throws. The output stream itself is left
            // open.
            buffer.dispose();
        }
    }
}
