/*
 * Gives access to the node entry that a CssStateTable's nodeIndex currently selects, reading
 * nodes[nodeIndex] afresh on every call instead of caching it. The cursor keeps only a reference
 * to the table, so it follows every change of the table's nodeIndex, and copies made by copy or
 * clone share that same table. Equality and hashing use the table reference alone.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.ObjectExtensions;
import com.aspose.email.system.Struct;

class CssNodeCursor extends Struct
{
    private CssStateTable state;

    public CssNodeCursor()
    {
    }

    CssNodeCursor(CssStateTable state)
    {
        this.state = state;
    }

    final boolean hasCurrent()
    {
        return state.nodes[state.nodeIndex].hasCurrent();
    }

    final short getCode()
    {
        return state.nodes[state.nodeIndex].code;
    }

    final boolean isNotReady()
    {
        return ! state.nodes[state.nodeIndex].head.isEmpty();
    }

    /**
     * Each call builds a new iterator from the whole table object, not from the current node
     * entry.
     */
    final CssStateTable.HeadIterator getHeadIterator()
    {
        return new CssStateTable.HeadIterator(state);
    }

    final boolean isNotBlank()
    {
        return ! state.nodes[state.nodeIndex].content.isEmpty();
    }

    final CssStateTable.NodeIterator getIterator()
    {
        return new CssStateTable.NodeIterator(state);
    }

    final byte getKind()
    {
        return state.nodes[state.nodeIndex].kind;
    }

    /**
     * True only when the current node's flag is 0 and either it is the last node or the next
     * node's flag is also 0. Example: with nodeCount 3, nodeIndex 1, the current flag 0 and
     * nodes[2].flag 2, the result is false; at nodeIndex 2 with flag 0 it is true, without reading
     * past the end.
     */
    final boolean isTerminal()
    {
        if (state.nodes[state.nodeIndex].flag != 0)
            return false;

        // The count comparison comes first so that nodes[nodeIndex + 1] is only read when that
        // node exists.
        if (state.nodeCount != state.nodeIndex + 1)
            return state.nodes[state.nodeIndex + 1].flag == 0;

        return true;
    }

    final byte getFlag()
    {
        return state.nodes[state.nodeIndex].flag;
    }

    public void copyTo(CssNodeCursor target)
    {
        target.state = state;
    }

    public CssNodeCursor copy()
    {
        final CssNodeCursor value = new CssNodeCursor();
        copyTo(value);
        return value;
    }

    @Override
    public Object clone()
    {
        return copy();
    }
    
    private boolean valueEquals(CssNodeCursor value)
    {
        return ObjectExtensions.areEqual(value.state, this.state);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // A cursor with no table, as made by the public constructor, hashes to 31 instead of
        // throwing.
        result = prime * result + ((state == null) ? 0 : state.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        assert (obj != null);
        if (ObjectExtensions.referenceEquals(null, obj)) return false; 
        if (ObjectExtensions.referenceEquals(this, obj)) return true; 
        else if (!(obj instanceof CssNodeCursor)) return false;
        else return valueEquals((CssNodeCursor)obj);
    }

    @Override
    public Object Clone() 
    {
        return copy(); 
    } 
    
    @Override
    public void CloneTo(Object x0) 
    { 
        copyTo((CssNodeCursor)x0);
    } 

}
