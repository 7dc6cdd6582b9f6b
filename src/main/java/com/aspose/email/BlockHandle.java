package com.aspose.email;

/**
 * A reference to a block or page: its block id and its file offset (BREF).
 */
class BlockHandle
{
    private final BlockPointer bid;
    private final long offset;

    /**
     * Creates the reference; for the ANSI format (any format other than 0) the id keeps its low
     * 32 bits.
     */
    BlockHandle(long bid, long offset, int format)
    {
        // The id is cut to the format once here, so getBid and getPointer both return that same
        // object.
        this.bid = BlockPointer.fromValue(bid, format);
        this.offset = offset;
    }

    final BlockPointer getBid()
    {
        return bid;
    }

    final long getOffset()
    {
        return offset;
    }

    /**
     * Gets the block id, as the block writers call it.
     */
    final BlockPointer getPointer()
    {
        return bid;
    }
}
