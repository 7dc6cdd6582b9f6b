package com.aspose.email.internal.io;

import com.aspose.email.internal.streams.OutputStreamAction;
import com.aspose.email.system.io.Stream;
import java.io.OutputStream;

/**
 * Work that writes to a library stream on behalf of a Java output stream.
 */
public abstract class StreamWriteAction extends OutputStreamAction
{
    /**
     * Creates the action for the given output stream.
     */
    protected StreamWriteAction(OutputStream output)
    {
        // Unlike StreamAction, subclasses override write itself; the output stream goes to the
        // base class unchanged.
        super(output);
    }

    /**
     * Writes to the given stream.
     */
    @Override
    public abstract void write(Stream stream);
}
