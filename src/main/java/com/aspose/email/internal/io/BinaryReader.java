package com.aspose.email.internal.io;

import com.aspose.email.system.io.Stream;

/**
 * Reads primitive values from a stream in little-endian byte order.
 */
public class BinaryReader extends com.aspose.email.internal.binary.BinaryReader
{
    /**
     * Creates a reader over the given stream.
     */
    public BinaryReader(Stream input)
    {
        // Reading and byte order belong to the binary package's reader.
        super(input);
    }
}
