package com.aspose.email;

import com.aspose.email.system.BitConverter;

/**
 * An entry of an index page of the node or block B-tree (BTENTRY): the first key of a child page
 * and the reference to that page.
 */
class IndexEntry implements IndexRecord
{
    private long key;
    private BlockHandle child;

    IndexEntry(long key, BlockHandle child)
    {
        this.key = key;
        this.child = child;
    }

    /**
     * Reads the entry: 24 bytes in the Unicode format (0), 12 bytes in the ANSI format.
     */
    IndexEntry(byte[] data, int format)
    {
        // Format 0 selects the 24-byte layout; any other value is read as the 12-byte layout.
        if (format == 0)
        {
            // Key at offset 0, child block id at 8 and child offset at 16, 8 bytes each; the
            // offset is read as a signed value.
            key = BitConverter.toUInt64(data, 0);
            child = new BlockHandle(BitConverter.toUInt64(data, 8), BitConverter.toInt64(data, 16), format);
        }
        else
        {
            // Key, child block id and offset are 4 bytes each, at 0, 4 and 8, widened to longs
            // without sign.
            key = BitConverter.toUInt32(data, 0);
            child = new BlockHandle(BitConverter.toUInt32(data, 4), BitConverter.toUInt32(data, 8), format);
        }
    }

    final long getFirstKey()
    {
        return key;
    }

    final BlockHandle getChild()
    {
        return child;
    }

    final void setChild(BlockHandle value)
    {
        child = value;
    }

    @Override
    public int getRecordKind()
    {
        return 0;
    }

    @Override
    public long getKey()
    {
        return key;
    }

    @Override
    public void setKey(long value)
    {
        key = value;
    }

    @Override
    public IndexRecord cloneRecord()
    {
        // The clone shares the child reference, but the field is separate: setChild on either
        // entry afterwards leaves the other unchanged.
        return new IndexEntry(key, child);
    }
}
