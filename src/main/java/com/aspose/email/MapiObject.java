package com.aspose.email;

import com.aspose.email.internal.lang.Operators;
import com.aspose.email.system.Array;
import com.aspose.email.system.Struct;

/**
 * A value handle into table.instructions: the pair (table, index) names one node, and index 0 is
 * the null node. Handles are copied by value with copyTo and copy, so several handles can name the
 * same node.
 */
class MapiObject extends Struct
{
    
    BlockTable table;
    
    private int index;
    
    /**
     * Shared null handle with a null table; accessors that read the table cannot be used on it.
     */
    static MapiObject EMPTY = new MapiObject();
    
    public MapiObject()
    {
    
    }
    
    MapiObject(BlockTable table, int index)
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
     * Bit 8 of flags is set only by invalidate; until then the node counts as valid.
     */
    final boolean isValid()
    {
        return 0 == (this.table.instructions[this.index].flags & 8);
    }
    
    final boolean isFlagged()
    {
        return 0 != (this.table.instructions[this.index].flags & 2);
    }
    
    final byte getKind()
    {
        return this.table.instructions[this.index].kind;
    }
    
    final byte getNodeKind()
    {
        return this.table.instructions[this.index].kind;
    }
    
    final boolean isKind30()
    {
        return this.table.instructions[this.index].kind == 30;
    }
    
    final MapiObject getParent()
    {
        // A parent of 0 marks a root or a detached node; remove clears it.
        if (this.table.instructions[this.index].parent != 0)
        {
            return new MapiObject(this.table, this.table.instructions[this.index].parent);
        }
        
        return MapiObject.EMPTY;
    }
    
    // Children form a circular list: the parent keeps the last child, whose next sibling is the first one.
    final MapiObject getFirstChild()
    {
        BlockTable.InstructionEntry[] instructions = this.table.instructions;
        
        if (instructions[this.index].lastChild != 0)
        {
            return new MapiObject(this.table, instructions[instructions[this.index].lastChild].nextSibling);
        }
        
        return MapiObject.EMPTY;
    }
    
    final MapiObject getLastChild()
    {
        BlockTable.InstructionEntry[] instructions = this.table.instructions;
        
        if (instructions[this.index].lastChild != 0)
        {
            return new MapiObject(this.table, instructions[this.index].lastChild);
        }
        
        return MapiObject.EMPTY;
    }
    
    final MapiObject getNextSibling()
    {
        BlockTable.InstructionEntry[] instructions = this.table.instructions;
        
        // Stops at the parent's last child, because its nextSibling wraps round to the first
        // child. A node without a parent has no siblings.
        if (instructions[this.index].parent != 0 && this.index != instructions[instructions[this.index].parent].lastChild)
        {
            return new MapiObject(this.table, instructions[this.index].nextSibling);
        }
        
        return MapiObject.EMPTY;
    }
    
    final MapiObject getPreviousSibling()
    {
        // Copied so that advancing with copyTo below never overwrites the shared EMPTY or another
        // caller's handle.
        MapiObject previous = this.getParent().getFirstChild().copy();
        
        // The first child has no previous sibling; otherwise walk forward from the first child
        // until the next one is this node.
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
        return this.table.instructions[this.index].start;
    }
    
    final long getEnd()
    {
        return this.table.instructions[this.index].end;
    }
    
    final void setEnd(long end)
    {
        this.table.instructions[this.index].end = end;
    }
    
    final TriStateBits getBits()
    {
        return this.table.instructions[this.index].bits;
    }
    
    final StyleProperty[] getProperties()
    {
        return this.table.instructions[this.index].properties;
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
        // Bit properties live in the TriStateBits, never in the property array.
        if (TriStateBits.isBitProperty(id))
        {
            return this.table.instructions[this.index].bits.get(id);
        }
        
        // The mask is a quick membership test; the array is searched only for ids that were added.
        if (!this.table.instructions[this.index].propertyMask.contains(id))
            return CssValue.EMPTY;
        
        // properties are kept sorted by id
        for (StyleProperty property : this.table.instructions[this.index].properties)
        {
            // Ids are compared by their low 16 bits only, so ids differing only above bit 15 share
            // one entry.
            if ((property.getPropertyId() & 65535) == (id & 65535))
                return property.getValue();
            
            if ((property.getPropertyId() & 65535) > (id & 65535))
                break;
        }
        
        return CssValue.EMPTY;
    }
    
    final void setProperty(int id, CssValue value)
    {
        if (TriStateBits.isBitProperty(id))
        {
            this.table.instructions[this.index].bits.set(id, value.duplicate());
        }
        else
        {
            int i;
            
            // i ends at the entry with the same low 16 bits, at the first larger id, or at the end
            // of the array.
            for (i = 0; this.table.instructions[this.index].properties != null && i < this.table.instructions[this.index].properties.length; ++i)
            {
                StyleProperty existing = this.table.instructions[this.index].properties[i].duplicate();
                
                if ((existing.getPropertyId() & 65535) == (id & 65535))
                {
                    // An existing entry is overwritten in place and takes the new full id; the
                    // mask is left as it is.
                    this.table.instructions[this.index].properties[i].set(id, value.duplicate());
                    return;
                }
                else if ((existing.getPropertyId() & 65535) > (id & 65535))
                {
                    break;
                }
            }
            
            if (this.table.instructions[this.index].properties == null)
            {
                this.table.instructions[this.index].properties = (StyleProperty[]) Array.unboxing(
                        Array.createInstance(Operators.typeOf(StyleProperty.class), 1));
                this.table.instructions[this.index].properties[0].set(id, value.duplicate());
                this.table.instructions[this.index].propertyMask.add(id);
            }
            else
            {
                // insert at position i to keep the ids sorted
                StyleProperty[] temp = (StyleProperty[]) Array.unboxing(Array.createInstance(
                        Operators.typeOf(StyleProperty.class),
                        Array.boxing(this.table.instructions[this.index].properties).getLength() + 1));
                
                // Entries before i keep their positions and the rest move up by one, leaving slot
                // i free. Example: ids 2, 5, 9 and new id 7 give i = 2 and the array 2, 5, 7, 9.
                if (i != 0)
                {
                    Array.copy(Array.boxing(this.table.instructions[this.index].properties), 0, Array.boxing(temp), 0, i);
                }
                
                if (i != this.table.instructions[this.index].properties.length)
                {
                    Array.copy(Array.boxing(this.table.instructions[this.index].properties), i, Array.boxing(temp), i + 1,
                            Array.boxing(this.table.instructions[this.index].properties).getLength() - i);
                }
                
                temp[i].set(id, value.duplicate());
                this.table.instructions[this.index].properties = temp;
                this.table.instructions[this.index].propertyMask.add(id);
            }
        }
    }
    
    /**
     * Prepending links the child right after the last child, the first place in the circle;
     * recording it as lastChild turns that into an append. Example: A, B plus C gives C, A, B,
     * then A, B, C.
     */
    static void appendChild(BlockTable table, int parent, int child)
    {
        prependChild(table, parent, child);
        table.instructions[parent].lastChild = child;
    }
    
    static void prependChild(BlockTable table, int index, int newChild)
    {
        BlockTable.InstructionEntry[] instructions = table.instructions;
        int node;
        
        // lastChild is not changed here; on a childless parent the new child forms a one-node
        // circle that appendChild then records as lastChild.
        if (instructions[index].lastChild != 0)
        {
            node = instructions[index].lastChild;
            instructions[newChild].nextSibling = instructions[node].nextSibling;
            instructions[node].nextSibling = newChild;
            instructions[newChild].parent = index;
        }
        else
        {
            instructions[newChild].nextSibling = newChild;
            instructions[newChild].parent = index;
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
        // Only next's own links are rewritten, so detach it from any earlier parent with remove
        // first. Inserting after the last child makes next the new last child.
        BlockTable.InstructionEntry[] instructions = this.table.instructions;
        int newChild = next.index;
        int parent = instructions[this.index].parent;
        
        instructions[newChild].parent = parent;
        instructions[newChild].nextSibling = instructions[this.index].nextSibling;
        instructions[this.index].nextSibling = newChild;
        
        if (this.index == instructions[parent].lastChild)
        {
            instructions[parent].lastChild = newChild;
        }
    }
    
    final void remove()
    {
        BlockTable.InstructionEntry[] instructions = this.table.instructions;
        int prev;
        int parent = instructions[this.index].parent;
        int next = instructions[this.index].nextSibling;
        
        // A node that is its own next sibling is the only child, so the parent's list becomes
        // empty.
        if (this.index == next)
        {
            instructions[parent].lastChild = 0;
        }
        else
        {
            // Walk the circle from the last child to find the predecessor; if the removed node was
            // last, the predecessor becomes last.
            prev = instructions[parent].lastChild;
            
            while (instructions[prev].nextSibling != this.index)
                prev = instructions[prev].nextSibling;
            
            instructions[prev].nextSibling = instructions[this.index].nextSibling;
            
            if (instructions[parent].lastChild == this.index)
            {
                instructions[parent].lastChild = prev;
            }
        }
        
        // With parent cleared, getParent and getNextSibling treat the node as detached; its
        // nextSibling is left as it was.
        instructions[this.index].parent = 0;
    }
    
    final void invalidate()
    {
        this.table.instructions[this.index].flags |= 8;
    }
    
    public static boolean sameNode(MapiObject a, MapiObject b)
    {
        // Tables are compared by reference.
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
        // Depends on index alone, so nodes at the same index in different tables share a hash.
        return this.index;
    }
    
    public void copyTo(MapiObject dst)
    {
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
