package com.aspose.email;

/**
 * The ROOT structure of the PST header: the file size, the allocation map figures and the roots of
 * the node and block B-trees.
 */
class PstRoot
{
    private long fileEof;
    private long aMapLast;
    private long aMapFree;
    private long pMapFree;
    /**
     * Each root is a block reference. getBlockId reads the node one.
     */
    private BlockHandle nbtRoot;
    private BlockHandle bbtRoot;
    private int aMapValid;
    /**
     * A file position, not a ROOT value. PstHeader works out the positions of the neighbouring
     * fields from it.
     */
    private long aMapFreeOffset;
    /**
     * A file position, which PstHeader uses as it is.
     */
    private long validFlagOffset;

    final long getFileEof()
    {
        return fileEof;
    }

    final void setFileEof(long value)
    {
        fileEof = value;
    }

    final long getAMapLast()
    {
        return aMapLast;
    }

    final void setAMapLast(long value)
    {
        aMapLast = value;
    }

    final long getAMapFree()
    {
        return aMapFree;
    }

    final void setAMapFree(long value)
    {
        aMapFree = value;
    }

    final long getPMapFree()
    {
        return pMapFree;
    }

    final void setPMapFree(long value)
    {
        pMapFree = value;
    }

    final BlockHandle getNbtRoot()
    {
        return nbtRoot;
    }

    final void setNbtRoot(BlockHandle value)
    {
        nbtRoot = value;
    }

    final BlockHandle getBbtRoot()
    {
        return bbtRoot;
    }

    final void setBbtRoot(BlockHandle value)
    {
        bbtRoot = value;
    }

    /**
     * Gets the validity flag of the allocation maps: 0 while they are being changed.
     */
    final int getAMapValid()
    {
        return aMapValid;
    }

    final void setAMapValid(int value)
    {
        aMapValid = value;
    }

    /**
     * Gets the block id of the node B-tree root page.
     */
    final long getBlockId()
    {
        // The node B-tree root must be set first, or this throws.
        return nbtRoot.getBid().getRawValue();
    }

    final long getAMapFreeOffset()
    {
        return aMapFreeOffset;
    }

    /**
     * Records the file offset of the free space field, read with the header.
     */
    final void setAMapFreeOffset(long value)
    {
        aMapFreeOffset = value;
    }

    final long getValidFlagOffset()
    {
        return validFlagOffset;
    }

    /**
     * Records the file offset of the validity flag, read with the header.
     */
    final void setValidFlagOffset(long value)
    {
        validFlagOffset = value;
    }
}
