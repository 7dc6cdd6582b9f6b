package com.aspose.email.internal.streams;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.io.Stream;
import java.io.OutputStream;

/**
 * Work that writes to a library stream on behalf of a Java output stream; StreamBridge runs it
 * and copies what was written to the output. A subclass overrides one of write, run or process:
 * write hands on to run, and run to process.
 */
public abstract class OutputStreamAction
{
    private final OutputStream output;

    /**
     * Creates the action for the given output stream.
     */
    protected OutputStreamAction(OutputStream output)
    {
        if (output == null)
        {
            // Checked here, so a missing output fails when the action is made, not after the work
            // is done.
            throw new ArgumentNullException("stream");
        }
        this.output = output;
    }

    /**
     * Gets the Java output stream that receives the written bytes.
     */
    final OutputStream getOutput()
    {
        // Package-private, so only code in this package, such as StreamBridge, reads the target.
        return output;
    }

    /**
     * Writes to the given stream.
     */
    public void write(Stream stream)
    {
        // Each of write, run and process hands on to the next, so a subclass may override any one
        // of them. If it overrides none, process throws.
        run(stream);
    }

    /**
     * Writes to the given stream.
     */
    public void run(Stream stream)
    {
        process(stream);
    }

    /**
     * Writes to the given stream.
     */
    public void process(Stream stream)
    {
        // Reached when a subclass overrides none of write, run and process.
        throw new InvalidOperationException("The action does not define what to write.");
    }
}
