package com.aspose.email;

import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.io.MemoryStream;

/**
 * A data tree block (XBLOCK): the ids of up to 1021 data blocks that hold the data of one node
 * in order, with the total size of that data.
 */
class DataBlock extends StorageEntry
{
    private final List<BlockPointer> entries = new List<BlockPointer>();
    private int entryCount;
    private long totalSize;

    /**
     * Writes data of up to 1021 full data blocks as data blocks and a data tree block over them.
     *
     * @return the reference of the data tree block, entered in the block B-tree
     */
    static BlockHandle create(byte[] data, PstFile file)
    {
        DataBlock block = new DataBlock();
        for (int offset = 0; offset < data.length; offset += 8176)
        {
            block.getEntries().addItem(file.writeBlock(slice(data, offset, Math.min(8176, data.length - offset))));
        }
        block.setEntryCount(block.getEntries().size());
        block.setTotalSize(data.length);
        BlockHandle handle = file.writePage(block);
        file.writeBbtEntry(new BbtEntry(handle, block.getSize(), 2));
        return handle;
    }

    static byte[] slice(byte[] data, int offset, int count)
    {
        byte[] result = new byte[count];
        System.arraycopy(data, offset, result, 0, count);
        return result;
    }

    /**
     * Writes the data anew in place of a block: the node, when there is one, takes the new block,
     * and the old block is released.
     */
    static BlockHandle replace(Page page, NodeId nodeId, byte[] data, PstFile file)
    {
        BlockPointer bid = file.writeBlock(data);
        if (nodeId != null)
        {
            BlockRecord record = file.findNbtEntry(nodeId);
            record.setDataBid(bid);
            file.writeNbtEntry(record);
        }
        page.writeHeader(file);
        return file.getBbtEntry(bid).getHandle();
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
     * Gets the size of the block, as the block writers call it.
     */
    final int getByteCount()
    {
        return getSize();
    }

    /**
     * Gets the size of the block, as the block writer calls it.
     */
    final int getLength2()
    {
        return getSize();
    }

    byte getBlockType()
    {
        return 1;
    }

    byte getLevel()
    {
        return 1;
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
        return 1;
    }

    @Override
    BlockHandle createWithKey(NodeId nodeId, BlockPointer keyBlock, byte[] data, PstFile file)
    {
        return replace(this, nodeId, data, file);
    }

    @Override
    BlockHandle createFromBytes(NodeId nodeId, byte[] data, PstFile file)
    {
        MemoryStream all = new MemoryStream();
        all.write(getBytes(file), 0, (int) getTotalSize());
        all.write(data, 0, data.length);
        return replace(this, nodeId, all.toArray(), file);
    }

    @Override
    int measure(PstFile file)
    {
        return entries.size();
    }

    @Override
    BlockPointer lookupKey(int index, PstFile file)
    {
        return entries.get_Item(index);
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
            byte[] data = file.readBlockData(bid);
            result.write(data, 0, data.length);
        }
        return result.toArray();
    }

    @Override
    public void collectBlocks(NodeId nodeId, PstFile file, IGenericList<BlockPointer> result)
    {
        for (BlockPointer bid : entries)
        {
            result.addItem(bid);
        }
    }
}
