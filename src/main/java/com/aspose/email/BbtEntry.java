package com.aspose.email;

import com.aspose.email.system.BitConverter;

/**
 * An entry of the block B-tree (BBTENTRY): the block's reference, its data size and its
 * reference count.
 */
class BbtEntry implements IndexRecord
{
    private BlockHandle handle;
    private final int size;
    private int refCount;

    BbtEntry(BlockHandle handle, int size, int refCount)
    {
        this.handle = handle;
        this.size = size;
        this.refCount = refCount;
    }

    /**
     * Reads the entry: 24 bytes in the Unicode format (0), 12 bytes in the ANSI format.
     */
    BbtEntry(byte[] data, int format)
    {
        if (format == 0)
        {
            // Unicode layout: id at 0, offset at 8, size at 16, reference count at 18; bytes 20 to
            // 23 are not read.
            handle = new BlockHandle(BitConverter.toUInt64(data, 0), BitConverter.toInt64(data, 8), format);
            size = BitConverter.toUInt16(data, 16);
            refCount = BitConverter.toUInt16(data, 18);
        }
        else
        {
            // ANSI layout: 4-byte id at 0, 4-byte offset at 4, size at 8, reference count at 10.
            handle = new BlockHandle(BitConverter.toUInt32(data, 0), BitConverter.toUInt32(data, 4), format);
            size = BitConverter.toUInt16(data, 8);
            refCount = BitConverter.toUInt16(data, 10);
        }
    }

    final BlockHandle getHandle()
    {
        return handle;
    }

    /**
     * Gets the size of the block data, without padding and trailer.
     */
    int getSize()
    {
        return size;
    }

    final int getRefCount()
    {
        return refCount;
    }

    final void setRefCount(int value)
    {
        refCount = value;
    }

    /**
     * Gets the reference count, as the data blocks call it.
     */
    final int getReferenceCount()
    {
        return refCount;
    }

    @Override
    public int getRecordKind()
    {
        return 2;
    }

    @Override
    public long getKey()
    {
        return handle.getBid().getId();
    }

    @Override
    public void setKey(long value)
    {
        // Format 0, so the new id keeps all 64 bits even for an ANSI entry; the file offset is
        // kept.
        handle = new BlockHandle(value, handle.getOffset(), 0);
    }

    @Override
    public IndexRecord cloneRecord()
    {
        // The handle is shared, not copied; its fields are final and setKey replaces it rather
        // than changing it.
        return new BbtEntry(handle, size, refCount);
    }
}
