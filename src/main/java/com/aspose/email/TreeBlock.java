package com.aspose.email;

import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.io.MemoryStream;

/**
 * A block of a data tree: the ids of the blocks below it, in order, with the total size of the
 * data they hold. The block written has an 8-byte header (type 1, level, count, total size) and
 * 8 bytes for each id.
 */
abstract class TreeBlock extends StorageEntry
{
    private final List<BlockPointer> entries = new List<BlockPointer>();
    private int entryCount;
    private long totalSize;

    /**
     * Writes the data as blocks below a new tree block, one for each part of the given size,
     * and enters the tree block in the block B-tree.
     */
    static BlockHandle write(TreeBlock block, byte[] data, int partSize, PstFile file)
    {
        // Splits data into parts of partSize bytes, the last one shorter: 10,000 bytes with
        // partSize 4,096 gives 4,096, 4,096 and 1,808. Empty data writes no blocks. partSize has
        // to be above zero, or offset never moves.
        for (int offset = 0; offset < data.length; offset += partSize)
        {
            block.getEntries().addItem(file.writeBlock(slice(data, offset, Math.min(partSize, data.length - offset))));
        }
        // Count and total size are set before writePage writes the block.
        block.setEntryCount(block.getEntries().size());
        block.setTotalSize(data.length);
        BlockHandle handle = file.writePage(block);
        // Entered under its written size: 8 bytes plus 8 per id, so 3 ids give 32.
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
     * Writes the data anew in place of this block: the node, when there is one, takes the new
     * block, and this block is released.
     */
    private BlockHandle replace(NodeId nodeId, byte[] data, PstFile file)
    {
        // The new block is written and the node pointed at it before this block is released.
        BlockPointer bid = file.writeBlock(data);
        if (nodeId != null)
        {
            BlockRecord record = file.findNbtEntry(nodeId);
            record.setDataBid(bid);
            file.writeNbtEntry(record);
        }
        // Releasing comes last, so the node never points at a released block.
        writeHeader(file);
        return file.getBbtEntry(bid).getHandle();
    }

    abstract byte getLevel();

    final byte getBlockType()
    {
        return 1;
    }

    final List<BlockPointer> getEntries()
    {
        return entries;
    }

    /**
     * Gets the ids of the blocks below, as the block writers call them.
     */
    final List<BlockPointer> getChildren()
    {
        // The same list as getEntries.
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

    /**
     * Sets the number of blocks below, as the block writers call it.
     */
    final void setBlockCount(int value)
    {
        // The same field as setEntryCount.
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

    @Override
    public final int getSize()
    {
        // The 8-byte header plus 8 bytes per id, e.g. 3 ids give 32.
        return 8 + 8 * entries.size();
    }

    @Override
    final BlockHandle createWithKey(NodeId nodeId, BlockPointer keyBlock, byte[] data, PstFile file)
    {
        return replace(nodeId, data, file);
    }

    @Override
    final BlockHandle createFromBytes(NodeId nodeId, byte[] data, PstFile file)
    {
        MemoryStream all = new MemoryStream();
        // Only the first getTotalSize bytes of the old data are kept, then data is appended. The
        // cast takes the total as fitting in an int.
        all.write(getBytes(file), 0, (int) getTotalSize());
        all.write(data, 0, data.length);
        return replace(nodeId, all.toArray(), file);
    }

    /**
     * Releases the block and, when no reference to it is left, the blocks below it.
     */
    @Override
    public final void writeHeader(PstFile file)
    {
        // The blocks below are released only when tryResizePage returns true.
        if (file.tryResizePage(file.getBbtEntry(getHeader().getAddress()), getHeader().getKind(), getSequence()))
        {
            for (BlockPointer bid : entries)
            {
                file.releaseBlock(bid);
            }
        }
    }
}
