/*
 * Gives a reference-counted handle to one entry of FormatBuilder.elems, pairing a table with an
 * index where 0 is the null entry. addRef and release adjust the entry's refs count, and the
 * release that brings the count to zero passes the entry to table.releaseElem. Unlike MapiObject,
 * value equality is exposed through equals and hashCode over table and index.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.ObjectHelper;
import com.aspose.email.system.Struct;

class RefHandle extends Struct
{
    
    FormatBuilder table;
    
    int index;
    
    static final RefHandle EMPTY = new RefHandle();
    
    public RefHandle()
    {
    
    }
    
    RefHandle(FormatBuilder table, int index)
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
        return this.index == 0;
    }
    
    final boolean isUnused()
    {
        // An entry is unused when sizes is empty and styles is null or has no elements.
        return !this.table.elems[this.index].sizes.isEmpty() ? false : (this.table.elems[this.index].styles != null ? this.table.elems[this.index].styles.length == 0 : true);
    }
    
    final TriStateBits getBits()
    {
        return this.table.elems[this.index].bits;
    }
    
    final StyleProperty[] getProperties()
    {
        return this.table.elems[this.index].styles;
    }
    
    final void addRef()
    {
        // A count of Integer.MAX_VALUE is never changed, so such an entry is never released
        // through release.
        if (this.table.elems[this.index].refs != Integer.MAX_VALUE)
        {
            this.table.elems[this.index].refs++;
        }
    }
    
    final void release()
    {
        if (this.table.elems[this.index].refs != Integer.MAX_VALUE && --this.table.elems[this.index].refs == 0)
        {
            this.table.releaseElem(this.copy());
        }
        
        // releaseElem gets a copy holding the old index; afterwards this handle's index is -1,
        // which names no entry.
        this.index = -1;
    }
    
    public void copyTo(RefHandle dst)
    {
        dst.table = this.table;
        dst.index = this.index;
    }
    
    public RefHandle copy()
    {
        RefHandle refHandle = new RefHandle();
        this.copyTo(refHandle);
        return refHandle;
    }
    
    @Override
    public Object clone()
    {
        return this.copy();
    }
    
    private boolean equalsTo(RefHandle other)
    {
        return ObjectHelper.areEqual(other.table, this.table) && other.index == this.index;
    }
    
    @Override
    public int hashCode()
    {
        int prime = 31;
        int result = 1;
        // For a null table and index 5, the result is 31 * 31 + 5 = 966.
        result = prime * result + (this.table == null ? 0 : this.table.hashCode());
        result = prime * result + this.index;
        return result;
    }
    
    
    @Override
    public boolean equals(Object obj)
    {
        // With assertions enabled a null argument fails the assert; with them disabled, the next
        // check returns false.
        assert obj != null;
        
        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        
        if (!(obj instanceof RefHandle))
        {
            return false;
        }
        else
        {
            RefHandle other = (RefHandle) obj;
            return this.equalsTo(other);
        }
    }
    
    @Override
    public Object Clone()
    {
        return this.copy();
    }
    
    @Override
    public void CloneTo(Object target)
    {
        this.copyTo((RefHandle) target);
    }
}
