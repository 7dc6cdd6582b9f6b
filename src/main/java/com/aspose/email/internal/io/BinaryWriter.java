package com.aspose.email.internal.io;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.io.Stream;

/**
 * Writes primitive values to a stream in little-endian byte order.
 */
public class BinaryWriter extends com.aspose.email.internal.binary.BinaryWriter
{
    /**
     * Creates a writer over the given stream.
     */
    public BinaryWriter(Stream output)
    {
        // Without an encoding, the base writer picks the text encoding.
        super(output);
    }

    /**
     * Creates a writer over the given stream with the given text encoding.
     */
    public BinaryWriter(Stream output, MessageEncoder encoding)
    {
        // The encoding governs only how strings are written; numbers stay little-endian.
        super(output, encoding);
    }
}
