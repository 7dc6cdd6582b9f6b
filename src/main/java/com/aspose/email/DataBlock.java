package com.aspose.email;

import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.io.MemoryStream;

/**
 * A data tree block (XBLOCK): the ids of up to 1021 data blocks that hold the data of one node
 * in order, with the total size of that data.
 */
class DataBlock extends TreeBlock
{
    /**
     * Writes data of up to 1021 full data blocks as data blocks and a data tree block over them.
     *
     * @return the reference of the data tree block, entered in the block B-tree
     */
    static BlockHandle create(byte[] data, PstFile file)
    {
        // 8176 bytes go into each data block. With at most 1021 entries, one tree block covers up
        // to 1021 × 8176 = 8,347,696 bytes.
        return write(new DataBlock(), data, 8176, file);
    }

    @Override
    byte getLevel()
    {
        // At level 1 the entries are ids of data blocks, not of further tree blocks.
        return 1;
    }

    /**
     * Gets the size of the block, as the block writers call it.
     */
    final int getByteCount()
    {
        return getSize();
    }

    @Override
    public int getHeaderLength()
    {
        return 1;
    }

    @Override
    int measure(PstFile file)
    {
        // This counts entries, not bytes.
        return getEntries().size();
    }

    @Override
    BlockPointer lookupKey(int index, PstFile file)
    {
        return getEntries().get_Item(index);
    }

    @Override
    public byte[] getBytes(PstFile file)
    {
        // The blocks are read from the file and joined in entry order, which gives the node's
        // whole data.
        MemoryStream result = new MemoryStream();
        for (BlockPointer bid : getEntries())
        {
            byte[] data = file.readBlockData(bid);
            result.write(data, 0, data.length);
        }
        return result.toArray();
    }

    @Override
    public void collectBlocks(NodeId nodeId, PstFile file, IGenericList<BlockPointer> result)
    {
        // Only the data blocks are added here; the id of this tree block itself is not.
        for (BlockPointer bid : getEntries())
        {
            result.addItem(bid);
        }
    }
}
