package com.aspose.email;

import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;

/**
 * A subnode list block (SLBLOCK): the entries of the subnodes of a node.
 */
class NodeList3 extends BlockNodeList
{
    private final List<NodeEntry> entries = new List<NodeEntry>();

    NodeList3()
    {
    }

    NodeList3(IGenericList<NodeEntry> entries)
    {
        for (NodeEntry entry : entries)
        {
            addEntry(entry);
        }
        // The count is set once every entry is added, so it equals the number of entries.
        setEntryCount(this.entries.size());
    }

    final List<NodeEntry> getEntries()
    {
        return entries;
    }

    final void addEntry(NodeEntry entry)
    {
        entries.addItem(entry);
    }

    byte getLevel()
    {
        // Level 0: this block lists subnode entries directly.
        return 0;
    }

    /**
     * Gets the size of the block: an 8-byte header and 24 bytes for each entry.
     */
    @Override
    public int getSize()
    {
        return 8 + 24 * entries.size();
    }

    @Override
    public int getHeaderLength()
    {
        // 3 is the kind code of a subnode list, as listed in Page.getHeaderLength.
        return 3;
    }

    @Override
    IGenericList<NodeEntry> getEntries(PstFile file)
    {
        return new List<NodeEntry>(entries);
    }
}
