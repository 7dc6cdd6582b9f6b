package com.aspose.email;

import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.exceptions.InvalidOperationException;

/**
 * A block of the subnode tree of a node: a subnode list (SLBLOCK) or a subnode index over such
 * lists (SIBLOCK).
 */
abstract class BlockNodeList implements Page
{
    private ObjectInfo header;
    private int sequence;
    private int entryCount;

    /**
     * Gets every subnode entry below this block, in order.
     */
    abstract IGenericList<NodeEntry> getEntries(PstFile file);

    byte getBlockType()
    {
        return 2;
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
     * Gets the entry of the given subnode, or null.
     */
    final NodeEntry getEntry(NodeId nodeId, PstFile file)
    {
        for (NodeEntry entry : getEntries(file))
        {
            // Only the low 32 bits of the node ids are compared, so ids differing only above them
            // match.
            if ((entry.getNodeId().getValue() & 0xFFFFFFFFL) == (nodeId.getValue() & 0xFFFFFFFFL))
            {
                return entry;
            }
        }
        return null;
    }

    /**
     * Gets the first entry whose subnode has the given node type (17 for the attachment table, 18
     * for the recipient table), or null.
     */
    final NodeEntry getEntryAt(int nodeType, PstFile file)
    {
        for (NodeEntry entry : getEntries(file))
        {
            // The first match in the order of getEntries wins; later entries of that type are not
            // seen.
            if (entry.getNodeId().getType() == nodeType)
            {
                return entry;
            }
        }
        return null;
    }

    /**
     * Writes the subnode tree of a node anew with one entry replaced and more entries added, links
     * it to the node and frees this block.
     *
     * @param nodeId the node that owns the tree
     * @param entry the block entry of this block
     * @param replacement the entry that takes the place of the entry with the same node id
     * @param added the entries to add
     */
    final void replaceEntry(NodeId nodeId, BbtEntry entry, NodeEntry replacement, IGenericList<NodeEntry> added, PstFile file)
    {
        IGenericList<NodeEntry> entries = getEntries(file);
        for (int i = 0; i < entries.size(); i++)
        {
            // Full 64-bit ids are compared here, and every match is replaced; with no match the
            // replacement is not added at all.
            if (entries.get_Item(i).getNodeId().getValue() == replacement.getNodeId().getValue())
            {
                entries.set_Item(i, replacement);
            }
        }
        for (NodeEntry item : added)
        {
            entries.addItem(item);
        }
        // The new tree is written and linked before this block is freed, so the old blocks go only
        // once the node refers to the new ones.
        file.writeNodeList(entries, nodeId);
        freeBlocks(entry, file);
    }

    /**
     * Frees this block, and for an index the lists below it, without the subnodes.
     */
    void freeBlocks(BbtEntry entry, PstFile file)
    {
        // This frees the block entry only; the subnodes' own blocks stay, unlike in writeHeader.
        file.tryResizePage(entry, getHeader().getKind(), getSequence());
    }

    @Override
    public ObjectInfo getHeader()
    {
        return header;
    }

    @Override
    public void setHeader(ObjectInfo value)
    {
        header = value;
    }

    @Override
    public int getSequence()
    {
        return sequence;
    }

    final void setSequence(int value)
    {
        sequence = value;
    }

    @Override
    public void writeHeader(PstFile file)
    {
        // Only when the page is freed are the blocks of each subnode freed as well.
        if (file.tryResizePage(file.getBbtEntry(getHeader().getAddress()), getHeader().getKind(), getSequence()))
        {
            for (NodeEntry entry : getEntries(file))
            {
                file.freeNodeBlocks(entry);
            }
        }
    }

    @Override
    public byte[] getBytes(PstFile file)
    {
        // Always throws: the data of a subnode is read through its own entry, as collectBlocks
        // does.
        throw new InvalidOperationException("A subnode block holds no node data.");
    }

    @Override
    public void collectBlocks(NodeId nodeId, PstFile file, IGenericList<BlockPointer> result)
    {
        // A subnode not listed here adds nothing to the result.
        NodeEntry entry = getEntry(nodeId, file);
        if (entry != null)
        {
            file.readPageByBid(entry.getDataBid()).collectBlocks(nodeId, file, result);
        }
    }
}
