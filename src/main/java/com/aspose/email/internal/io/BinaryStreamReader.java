package com.aspose.email.internal.io;

import com.aspose.email.system.io.Stream;

/**
 * Reads little-endian values from a stream.
 */
public class BinaryStreamReader extends BinaryReader
{
    /**
     * Creates a reader over the given stream.
     */
    public BinaryStreamReader(Stream input)
    {
        // Adds nothing to BinaryReader; both read alike.
        super(input);
    }
}
