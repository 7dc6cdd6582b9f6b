package com.aspose.email;

import com.aspose.email.system.BitConverter;

/**
 * An entry of the block B-tree of a file with 4 KB pages: besides the stored size it keeps the
 * size of the data once inflated, when the block is compressed.
 */
class EncodedBlock extends BbtEntry
{
    private final int uncompressedSize;

    EncodedBlock(byte[] data, int format)
    {
        super(data, format);
        // Data under 22 bytes has no inflated-size field. Zero then stands for not compressed.
        uncompressedSize = data.length >= 22 ? BitConverter.toUInt16(data, 20) : 0;
    }

    /**
     * Gets the size of the data once inflated; a block whose stored size is smaller is
     * compressed.
     */
    final int getUncompressedSize()
    {
        // Zero falls back to the stored size, so an uncompressed block reports its own size.
        return uncompressedSize == 0 ? getSize() : uncompressedSize;
    }
}
