package com.aspose.email;

import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;

/**
 * A subnode index block (SIBLOCK): the first node id and the block id of each subnode list block
 * of a large subnode tree.
 */
class NodeIndex extends BlockNodeList
{
    private final List<NodeIndexEntry> entries = new List<NodeIndexEntry>();

    NodeIndex()
    {
    }

    NodeIndex(IGenericList<NodeIndexEntry> entries)
    {
        for (NodeIndexEntry entry : entries)
        {
            addEntry(entry);
        }
        // The count is set once, after all entries are added. A later addEntry does not update it.
        setEntryCount(this.entries.size());
    }

    final List<NodeIndexEntry> getEntries()
    {
        return entries;
    }

    final void addEntry(NodeIndexEntry entry)
    {
        entries.addItem(entry);
    }

    byte getLevel()
    {
        return 1;
    }

    /**
     * Gets the size of the block: an 8-byte header and 16 bytes for each entry.
     */
    @Override
    public int getSize()
    {
        // For example, three entries give 8 + 3 * 16 = 56 bytes.
        return 8 + 16 * entries.size();
    }

    @Override
    public int getHeaderLength()
    {
        return 4;
    }

    @Override
    IGenericList<NodeEntry> getEntries(PstFile file)
    {
        List<NodeEntry> result = new List<NodeEntry>();
        for (NodeIndexEntry entry : entries)
        {
            // Each entry points to a subnode list block. Their entries are joined in the order of
            // this index.
            result.addRange(((BlockNodeList) file.readPageByBid(entry.getBid())).getEntries(file));
        }
        return result;
    }

    @Override
    void freeBlocks(BbtEntry entry, PstFile file)
    {
        for (NodeIndexEntry item : entries)
        {
            // The blocks the entries point to are freed before this block itself.
            file.freeBidEntry(item.getBid());
        }
        super.freeBlocks(entry, file);
    }

    @Override
    public void writeHeader(PstFile file)
    {
        // The referenced blocks are released only when the page could be resized.
        if (file.tryResizePage(file.getBbtEntry(getHeader().getAddress()), getHeader().getKind(), getSequence()))
        {
            for (NodeIndexEntry item : entries)
            {
                file.releaseBlock(item.getBid());
            }
        }
    }
}
