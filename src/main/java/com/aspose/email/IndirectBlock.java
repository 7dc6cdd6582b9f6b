package com.aspose.email;

import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.io.MemoryStream;

/**
 * A data tree block of the second level (XXBLOCK): the ids of the data tree blocks that hold the
 * data of one node in order, with the total size of that data.
 */
class IndirectBlock extends TreeBlock
{
    /**
     * Writes data larger than one data tree block holds as data tree blocks of 1021 full data
     * blocks each and a block over them.
     *
     * @return the reference of the new block, entered in the block B-tree
     */
    static BlockHandle create(byte[] data, PstFile file)
    {
        return write(new IndirectBlock(), data, 8347696, file);
    }

    @Override
    byte getLevel()
    {
        return 2;
    }

    @Override
    public int getHeaderLength()
    {
        return 2;
    }

    @Override
    int measure(PstFile file)
    {
        // Reads every child block on each call and caches nothing, so the cost grows with the
        // number of children.
        int count = 0;
        for (BlockPointer bid : getEntries())
        {
            // Every child must be a StorageEntry, or the cast throws ClassCastException.
            count += ((StorageEntry) file.readPageByBid(bid)).measure(file);
        }
        return count;
    }

    @Override
    BlockPointer lookupKey(int index, PstFile file)
    {
        // Walks the children in order and makes the index relative to each one: with child counts
        // 1021 and 5, index 1023 goes to the second child as index 2.
        for (BlockPointer bid : getEntries())
        {
            StorageEntry child = (StorageEntry) file.readPageByBid(bid);
            int count = child.measure(file);
            if (index < count)
            {
                return child.lookupKey(index, file);
            }
            index -= count;
        }
        // Reached when the index is at or past the sum of all child counts.
        throw new IndexOutOfBoundsException("index");
    }

    @Override
    public byte[] getBytes(PstFile file)
    {
        MemoryStream result = new MemoryStream();
        // Children are joined in entry order, which is the order of the node's data.
        for (BlockPointer bid : getEntries())
        {
            byte[] data = file.readPageByBid(bid).getBytes(file);
            result.write(data, 0, data.length);
        }
        return result.toArray();
    }

    @Override
    public void collectBlocks(NodeId nodeId, PstFile file, IGenericList<BlockPointer> result)
    {
        for (BlockPointer bid : getEntries())
        {
            file.readPageByBid(bid).collectBlocks(nodeId, file, result);
        }
    }
}
