package com.aspose.email.internal.aj;

import com.aspose.email.internal.compression.DeflateStream;
import com.aspose.email.system.io.Stream;

/**
 * A stream that inflates raw deflate data read from another stream.
 */
public class e extends DeflateStream
{
    /**
     * Creates the stream over the given one; mode 1 inflates.
     */
    public e(Stream stream, int mode, boolean leaveOpen)
    {
        super(stream, mode, leaveOpen);
    }
}
