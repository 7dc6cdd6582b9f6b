/*
 * An indexed tree entry that keeps its children in insertion order in an EntryList. Children are
 * appended with addChild and read back by position, or through getChildren, which returns the list
 * itself.
 */
package com.aspose.email;

import com.aspose.email.system.collections.generic.IGenericEnumerable;

class CompositeNode extends IndexedEntry
{
    private final EntryList children;

    public CompositeNode(int index, int depth)
    {
        super(index, depth);
        children = new EntryList();
    }

    public int getChildCount()
    {
        return children.size();
    }

    public void addChild(IndexedEntry child)
    {
        children.addItem(child);
    }

    public IndexedEntry getChild(int index)
    {
        return children.get_Item(index);
    }

    public IGenericEnumerable<IndexedEntry> getChildren()
    {
        return children;
    }
}
