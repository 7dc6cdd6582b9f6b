package com.aspose.email;

import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.io.MemoryStream;

/**
 * A data tree block of the second level (XXBLOCK): the ids of the data tree blocks that hold the
 * data of one node in order, with the total size of that data.
 */
class IndirectBlock extends StorageEntry
{
    private final List<BlockPointer> entries = new List<BlockPointer>();
    private int entryCount;
    private long totalSize;

    /**
     * Writes data larger than one data tree block holds as data tree blocks of 1021 full data
     * blocks each and a block over them.
     *
     * @return the reference of the new block, entered in the block B-tree
     */
    static BlockHandle create(byte[] data, PstFile file)
    {
        IndirectBlock block = new IndirectBlock();
        for (int offset = 0; offset < data.length; offset += 8347696)
        {
            byte[] part = DataBlock.slice(data, offset, Math.min(8347696, data.length - offset));
            block.getEntries().addItem(file.writeBlock(part));
        }
        block.setEntryCount(block.getEntries().size());
        block.setTotalSize(data.length);
        BlockHandle handle = file.writePage(block);
        file.writeBbtEntry(new BbtEntry(handle, block.getSize(), 2));
        return handle;
    }

    final List<BlockPointer> getEntries()
    {
        return entries;
    }

    final int getEntryCount()
    {
        return entryCount;
    }

    final void setEntryCount(int value)
    {
        entryCount = value;
    }

    final long getTotalSize()
    {
        return totalSize;
    }

    final void setTotalSize(long value)
    {
        totalSize = value;
    }

    /**
     * Gets the ids of the blocks below, as the block writers call them.
     */
    final List<BlockPointer> getChildren()
    {
        return entries;
    }

    /**
     * Sets the number of blocks below, as the block writers call it.
     */
    final void setBlockCount(int value)
    {
        entryCount = value;
    }

    /**
     * Gets the size of the block, as the block writer calls it.
     */
    final int getLength3()
    {
        return getSize();
    }

    byte getBlockType()
    {
        return 1;
    }

    byte getLevel()
    {
        return 2;
    }

    /**
     * Gets the size of the block: an 8-byte header and 8 bytes for each block id.
     */
    @Override
    public int getSize()
    {
        return 8 + 8 * entries.size();
    }

    @Override
    public int getHeaderLength()
    {
        return 2;
    }

    @Override
    BlockHandle createWithKey(NodeId nodeId, BlockPointer keyBlock, byte[] data, PstFile file)
    {
        return DataBlock.replace(this, nodeId, data, file);
    }

    @Override
    BlockHandle createFromBytes(NodeId nodeId, byte[] data, PstFile file)
    {
        MemoryStream all = new MemoryStream();
        all.write(getBytes(file), 0, (int) getTotalSize());
        all.write(data, 0, data.length);
        return DataBlock.replace(this, nodeId, all.toArray(), file);
    }

    @Override
    int measure(PstFile file)
    {
        int count = 0;
        for (BlockPointer bid : entries)
        {
            count += ((StorageEntry) file.readPageByBid(bid)).measure(file);
        }
        return count;
    }

    @Override
    BlockPointer lookupKey(int index, PstFile file)
    {
        for (BlockPointer bid : entries)
        {
            StorageEntry child = (StorageEntry) file.readPageByBid(bid);
            int count = child.measure(file);
            if (index < count)
            {
                return child.lookupKey(index, file);
            }
            index -= count;
        }
        throw new IndexOutOfBoundsException("index");
    }

    @Override
    public void writeHeader(PstFile file)
    {
        if (file.tryResizePage(file.getBbtEntry(getHeader().getAddress()), getHeader().getKind(), getSequence()))
        {
            for (BlockPointer bid : entries)
            {
                file.releaseBlock(bid);
            }
        }
    }

    @Override
    public byte[] getBytes(PstFile file)
    {
        MemoryStream result = new MemoryStream();
        for (BlockPointer bid : entries)
        {
            byte[] data = file.readPageByBid(bid).getBytes(file);
            result.write(data, 0, data.length);
        }
        return result.toArray();
    }

    @Override
    public void collectBlocks(NodeId nodeId, PstFile file, IGenericList<BlockPointer> result)
    {
        for (BlockPointer bid : entries)
        {
            file.readPageByBid(bid).collectBlocks(nodeId, file, result);
        }
    }
}
