/*
 * Gives a small value-type cursor over a node tree stored in FormatBuilder.nodes. Each NodeEntry
 * links to its parent through depth, to its last child through aux, and to its next sibling
 * through next. The navigation methods read these links and return new handles, or EMPTY when no
 * node follows. appendChild, prependChild, insertAfter and remove rewrite the links in place, so
 * every handle naming the affected nodes sees the change. Per-node style values live either in a
 * TriStateBits slot or in a styles array sorted by the low 16 bits of the property id, with sizes
 * recording which ids are present.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.Operators;
import com.aspose.email.system.Array;
import com.aspose.email.system.Struct;

/**
 * A value handle into table.nodes: the pair (table, index) names one node, and index 0 is
 * the null node. Handles are copied by value with copyTo and copy, so several handles can name the
 * same node.
 */
class MapiObject extends Struct
{
    
    /**
     * The store whose nodes array index points into; EMPTY and default-constructed handles leave
     * it null, so any call that reads nodes needs a handle made with a table.
     */
    FormatBuilder table;
    
    private int index;
    
    /**
     * Shared result for "no such node": index 0 and a null table, so isNull is true for it.
     */
    static MapiObject EMPTY = new MapiObject();
    
    public MapiObject()
    {
    
    }
    
    MapiObject(FormatBuilder table, int index)
    {
        this.table = table;
        this.index = index;
    }
    
    final int getIndex()
    {
        return this.index;
    }
    
    final boolean isNull()
    {
        return index == 0;
    }
    
    /**
     * Bit 8 of flags is set by invalidate; setFlags replaces all the bits, so it can clear bit 8
     * again.
     */
    final boolean isValid()
    {
        return 0 == (this.table.nodes[this.index].flags & 8);
    }
    
    final boolean isFlagged()
    {
        return 0 != (this.table.nodes[this.index].flags & 2);
    }
    
    final byte getKind()
    {
        return this.table.nodes[this.index].type;
    }
    
    final byte getNodeKind()
    {
        return this.table.nodes[this.index].type;
    }
    
    final boolean isKind30()
    {
        return this.table.nodes[this.index].type == 30;
    }
    
    final MapiObject getParent()
    {
        // depth holds the parent's index, not a nesting level; 0 means the node has no parent, as
        // for a root or for a node after remove.
        if (this.table.nodes[this.index].depth != 0)
        {
            return new MapiObject(this.table, this.table.nodes[this.index].depth);
        }
        
        return MapiObject.EMPTY;
    }
    
    // Children form a circular list: the parent keeps the last child, whose next sibling is the first one.
    final MapiObject getFirstChild()
    {
        FormatBuilder.NodeEntry[] instructions = this.table.nodes;
        
        // For children C1, C2, C3, the parent's aux is C3 and nodes[C3].next is C1, which is
        // returned.
        if (instructions[this.index].aux != 0)
        {
            return new MapiObject(this.table, instructions[instructions[this.index].aux].next);
        }
        
        return MapiObject.EMPTY;
    }
    
    final MapiObject getLastChild()
    {
        FormatBuilder.NodeEntry[] instructions = this.table.nodes;
        
        if (instructions[this.index].aux != 0)
        {
            return new MapiObject(this.table, instructions[this.index].aux);
        }
        
        return MapiObject.EMPTY;
    }
    
    final MapiObject getNextSibling()
    {
        FormatBuilder.NodeEntry[] instructions = this.table.nodes;
        
        // Returns EMPTY for a parentless node and for the parent's last child, so a walk with this
        // method stops instead of cycling back to the first child.
        if (instructions[this.index].depth != 0 && this.index != instructions[instructions[this.index].depth].aux)
        {
            return new MapiObject(this.table, instructions[this.index].next);
        }
        
        return MapiObject.EMPTY;
    }
    
    final MapiObject getPreviousSibling()
    {
        // Walks forward from the first child, so the cost grows with the node's position. previous
        // is a separate copy because the loop overwrites it with copyTo, and the first child
        // itself gets EMPTY.
        MapiObject previous = this.getParent().getFirstChild().copy();
        
        if (!MapiObject.sameNode(this, previous))
        {
            while (MapiObject.differentNode(previous.getNextSibling(), this))
                previous.getNextSibling().copyTo(previous);
            
            return previous;
        }
        
        return MapiObject.EMPTY;
    }
    
    final long getStart()
    {
        return this.table.nodes[this.index].offset;
    }
    
    final long getEnd()
    {
        return this.table.nodes[this.index].maxOffset;
    }
    
    /**
     * Sets the far end of the range that initialize left open.
     */
    final void setEnd(long end)
    {
        this.table.nodes[this.index].maxOffset = end;
    }
    
    final TriStateBits getBits()
    {
        return this.table.nodes[this.index].bits;
    }
    
    final StyleProperty[] getProperties()
    {
        return this.table.nodes[this.index].styles;
    }
    
    final PropertyEnumerator getPropertyEnumerator()
    {
        return new PropertyEnumerator(this.copy());
    }
    
    final ReversePropertyEnumerator getReverseEnumerator()
    {
        return new ReversePropertyEnumerator(this.copy());
    }
    
    final CssValue getProperty(int id)
    {
        // Ids accepted by TriStateBits.isValidIndex live in the bits slot. Other ids are first
        // checked against sizes, and the sorted scan compares only the low 16 bits, stopping once
        // it passes the requested id.
        if (TriStateBits.isValidIndex(id))
        {
            return this.table.nodes[this.index].bits.getAt(id);
        }
        
        if (!this.table.nodes[this.index].sizes.contains(id))
            return CssValue.EMPTY;
        
        // properties are kept sorted by id
        for (StyleProperty property : this.table.nodes[this.index].styles)
        {
            if ((property.getPropertyId() & 65535) == (id & 65535))
                return property.getValue();
            
            if ((property.getPropertyId() & 65535) > (id & 65535))
                break;
        }
        
        return CssValue.EMPTY;
    }
    
    final void setProperty(int id, CssValue value)
    {
        if (TriStateBits.isValidIndex(id))
        {
            this.table.nodes[this.index].bits.setAt(id, value.duplicate());
        }
        else
        {
            int i;
            
            // Finds either an entry with the same low 16 bits, which is overwritten in place, or
            // the insertion index i; when styles is null the loop does not run and i stays 0.
            for (i = 0; this.table.nodes[this.index].styles != null && i < this.table.nodes[this.index].styles.length; ++i)
            {
                StyleProperty existing = this.table.nodes[this.index].styles[i].duplicate();
                
                if ((existing.getPropertyId() & 65535) == (id & 65535))
                {
                    // Ids that share their low 16 bits, such as 0x10005 and 0x5, share one entry,
                    // which takes the full id from the latest call.
                    this.table.nodes[this.index].styles[i].set(id, value.duplicate());
                    return;
                }
                else if ((existing.getPropertyId() & 65535) > (id & 65535))
                {
                    break;
                }
            }
            
            if (this.table.nodes[this.index].styles == null)
            {
                this.table.nodes[this.index].styles = (StyleProperty[]) Array.unboxing(
                        Array.createInstance(Operators.typeOf(StyleProperty.class), 1));
                this.table.nodes[this.index].styles[0].set(id, value.duplicate());
                this.table.nodes[this.index].sizes.add(id);
            }
            else
            {
                // insert at position i to keep the ids sorted
                StyleProperty[] temp = (StyleProperty[]) Array.unboxing(Array.createInstance(
                        Operators.typeOf(StyleProperty.class),
                        Array.boxing(this.table.nodes[this.index].styles).getLength() + 1));
                
                // For ids [3, 7] and id 5, the scan stops at i = 1; temp gets 3 at index 0, 7
                // moved to index 2 and 5 set at index 1, giving [3, 5, 7].
                if (i != 0)
                {
                    Array.copy(Array.boxing(this.table.nodes[this.index].styles), 0, Array.boxing(temp), 0, i);
                }
                
                if (i != this.table.nodes[this.index].styles.length)
                {
                    Array.copy(Array.boxing(this.table.nodes[this.index].styles), i, Array.boxing(temp), i + 1,
                            Array.boxing(this.table.nodes[this.index].styles).getLength() - i);
                }
                
                temp[i].set(id, value.duplicate());
                this.table.nodes[this.index].styles = temp;
                this.table.nodes[this.index].sizes.add(id);
            }
        }
    }
    
    static void appendChild(FormatBuilder table, int parent, int child)
    {
        // Reuses prependChild's splice and then marks the new child as last. With children C1, C2
        // (aux C2), appending N sets C2.next = N and N.next = C1, then aux = N, giving C1, C2, N.
        prependChild(table, parent, child);
        table.nodes[parent].aux = child;
    }
    
    static void prependChild(FormatBuilder table, int index, int newChild)
    {
        FormatBuilder.NodeEntry[] instructions = table.nodes;
        int node;
        
        // lastChild is changed only on a childless parent, where the new child forms a one-node
        // circle and becomes lastChild.
        if (instructions[index].aux != 0)
        {
            // The new child goes after the last child, which is the first position of the circle
            // because the last child's next is the first child.
            node = instructions[index].aux;
            instructions[newChild].next = instructions[node].next;
            instructions[node].next = newChild;
            instructions[newChild].depth = index;
        }
        else
        {
            instructions[newChild].next = newChild;
            instructions[newChild].depth = index;
            instructions[index].aux = newChild;
        }
    }
    
    final void appendChild(MapiObject element)
    {
        appendChild(this.table, this.index, element.getIndex());
    }
    
    final void prependChild(MapiObject next)
    {
        prependChild(this.table, this.index, next.getIndex());
    }
    
    final void insertAfter(MapiObject next)
    {
        // Expects this node to be linked under a parent; the new node is spliced in right after it
        // and, if this node was the last child, takes over as last.
        FormatBuilder.NodeEntry[] instructions = this.table.nodes;
        int newChild = next.index;
        int parent = instructions[this.index].depth;
        
        instructions[newChild].depth = parent;
        instructions[newChild].next = instructions[this.index].next;
        instructions[this.index].next = newChild;
        
        if (this.index == instructions[parent].aux)
        {
            instructions[parent].aux = newChild;
        }
    }
    
    final void remove()
    {
        FormatBuilder.NodeEntry[] instructions = this.table.nodes;
        int prev;
        int parent = instructions[this.index].depth;
        int next = instructions[this.index].next;
        
        // A node whose next is itself is its parent's only child, so the parent becomes childless.
        // Otherwise the predecessor is found by walking from the last child, it is linked past
        // this node, and it becomes last if this node was last.
        if (this.index == next)
        {
            instructions[parent].aux = 0;
        }
        else
        {
            prev = instructions[parent].aux;
            
            while (instructions[prev].next != this.index)
                prev = instructions[prev].next;
            
            instructions[prev].next = instructions[this.index].next;
            
            if (instructions[parent].aux == this.index)
            {
                instructions[parent].aux = prev;
            }
        }
        
        // Clearing depth detaches the node for getParent and getNextSibling, while its next link
        // is left as it was.
        instructions[this.index].depth = 0;
    }
    
    final void invalidate()
    {
        this.table.nodes[this.index].flags |= 8;
    }

    /**
     * The same as copy.
     */
    final MapiObject duplicate()
    {
        return this.copy();
    }
    
    /**
     * The node's ElementType code; the same as getKind.
     */
    final byte getType()
    {
        return this.getKind();
    }
    
    /**
     * Flag value 2 marks a node placed out of the text order, such as a footnote.
     */
    final boolean isInOrder()
    {
        return !this.isFlagged();
    }
    
    /**
     * Text nodes (type 30) cover a range of the store's text instead of holding children.
     */
    final boolean hasText()
    {
        return this.isKind30();
    }
    
    final boolean isText()
    {
        return this.isKind30();
    }
    
    final long getTextStart()
    {
        return this.getStart();
    }
    
    final long getTextEnd()
    {
        return this.getEnd();
    }
    
    /**
     * The value of a property set on this node itself, or CssValue.EMPTY.
     */
    final CssValue getPropertyValue(int id)
    {
        return this.getProperty(id);
    }
    
    final StyleProperty[] getOwnProperties()
    {
        return this.getProperties();
    }
    
    final TriStateBits getFlags()
    {
        return this.getBits();
    }
    
    /**
     * The flags a node gets when it is begun: bit 0, open.
     */
    final byte getDefaultFlags()
    {
        return 1;
    }
    
    final void setFlags(byte flags)
    {
        this.table.nodes[this.index].flags = flags;
    }
    
    /**
     * Starts the node's text range at the store's current end, still open at its far end.
     */
    final void initialize()
    {
        this.table.nodes[this.index].offset = this.table.currentOffset();
        // maxOffset is set to 4294967295, the largest unsigned 32-bit value, until setEnd closes
        // the range.
        this.table.nodes[this.index].maxOffset = 4294967295L;
    }
    
    public static boolean areEqual(MapiObject a, MapiObject b)
    {
        return sameNode(a, b);
    }
    
    public static boolean isSame(MapiObject a, MapiObject b)
    {
        return sameNode(a, b);
    }
    
    public static boolean sameNode(MapiObject a, MapiObject b)
    {
        // Tables are compared by reference; hashCode uses index alone, which stays consistent with
        // this test.
        return a.table == b.table && a.index == b.index;
    }
    
    public static boolean differentNode(MapiObject a, MapiObject b)
    {
        if (a.table == b.table)
        {
            return a.index != b.index;
        }
        
        return true;
    }
    
    @Override
    public int hashCode()
    {
        return this.index;
    }
    
    public void copyTo(MapiObject dst)
    {
        // Only the table reference and index are copied, so dst then names the same NodeEntry, and
        // changes made through either handle are seen by both.
        dst.table = this.table;
        dst.index = this.index;
    }
    
    public MapiObject copy()
    {
        MapiObject mapiObject = new MapiObject();
        this.copyTo(mapiObject);
        return mapiObject;
    }
    
    @Override
    public Object clone()
    {
        return this.copy();
    }
    
    @Override
    public Object Clone()
    {
        return this.copy();
    }
    
    @Override
    public void CloneTo(Object target)
    {
        this.copyTo((MapiObject) target);
    }
}
