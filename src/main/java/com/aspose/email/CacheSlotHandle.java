/*
 * Refers to one entry of a FormatBuilder's fonts array by index and manages that entry's reference
 * count. incrementRef and releaseRef adjust the count, and a count at the maximum int value is
 * treated as pinned and never changed. When a release brings the count to zero, the table is asked
 * to release the font. Equality and hashing compare the table with equals and the index by value.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.ObjectUtil;
import com.aspose.email.system.Struct;

class CacheSlotHandle extends Struct
{
	// Fields
	FormatBuilder table;
    int index;

	// Constructor
	CacheSlotHandle(FormatBuilder table, int index)
	{
		this.table = table;
		this.index = index;
	}

	public CacheSlotHandle()
	{
	}

	final CssValue toRefValue()
	{
		// Packs the slot index into a CssValue with type code 3.
		return new CssValue((byte)3, this.index);
	}

	final int getIndex()
	{
		return this.index;
	}

	final String getName()
	{
		return this.table.fonts[this.index].name;
	}

	final void incrementRef()
	{
        // A count already at Integer.MAX_VALUE is left as it is, so it never overflows and is
        // never released.
        if (this.table.fonts[this.index].refs != 0x7fffffff)
            this.table.fonts[this.index].refs++;
	}

	final void releaseRef()
	{
        if (this.table.fonts[this.index].refs != 0x7fffffff)
		{
            this.table.fonts[this.index].refs--;
            if (this.table.fonts[this.index].refs == 0)
			{
				// A copy is passed so the table still receives the real index before this handle
				// clears its own just below.
				table.releaseFont(copyRef());
			}
		}
		// The index is cleared even when the count is pinned, so any later call through this
		// handle no longer points at a font entry.
		this.index = -1;
	}

	//#region ValueType
	public void copyTo(CacheSlotHandle obj)
	{
		obj.table = table;
		obj.index = index  ;
	}
	public CacheSlotHandle copyRef()
    {
		CacheSlotHandle clone = new CacheSlotHandle();
		copyTo(clone);
		return clone;
	}
	@Override
	public Object clone()
	{
		return copyRef();
	}
	private boolean equalsRef(CacheSlotHandle obj)
	{
		return ObjectUtil.equals(obj.table, this.table)
			&& obj.index == this.index;
	}
	@Override
	public int hashCode()
	{
		final int prime   = 31;
		int       result  = 1;
		           result  =  prime * result + ((this.table == null) ? 0 : this.table.hashCode());
                        result  =  (prime * result) + this.index;
		return result;
	}
	@Override
	public boolean equals(Object obj)
	{
		assert null != obj;
		if (ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectUtil.referenceEquals(this, obj))
		{
			return true;
		}
		if (!(obj instanceof CacheSlotHandle))
		{
			return false;
		}
		return equalsRef((CacheSlotHandle) obj);
	}
	//#endregion
    @Override
    public Object Clone()
    {
        return copyRef();
    }

    @Override
    public void CloneTo(Object obj)
    {
        copyTo((CacheSlotHandle)obj);
    }
}
