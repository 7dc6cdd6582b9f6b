package com.aspose.email.internal.io;

import com.aspose.email.internal.streams.OutputStreamAction;
import com.aspose.email.system.io.Stream;
import java.io.OutputStream;

/**
 * Work that writes to a library stream on behalf of a Java output stream.
 */
public abstract class StreamAction extends OutputStreamAction
{
    /**
     * Creates the action for the given output stream.
     */
    protected StreamAction(OutputStream output)
    {
        // The output stream is handed to the base class unchanged.
        super(output);
    }

    /**
     * Writes to the given stream.
     */
    public abstract void execute(Stream stream);

    /**
     * Final, so subclasses supply execute and cannot override write around it.
     */
    @Override
    public final void write(Stream stream)
    {
        execute(stream);
    }
}
