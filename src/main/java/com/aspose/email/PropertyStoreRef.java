/*
 * Points at one element of a NodeBuilder's store by index and moves data between that element and
 * the owner's pendingWriter. sync asks the pending writer to export its accumulated styles, flag
 * bits and mask, then stores the results back into the element. setValue adds one property to the
 * pending writer under parent id 0. Equality and hashing use the owner and the index.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.ObjectUtil;
import com.aspose.email.system.Struct;

/**
 * Cross-reference to a PropertyStoreTable entry.
 */
class PropertyStoreRef extends Struct
{
	// Fields
    private NodeBuilder owner;
    private int         index;

	// Constructor
	PropertyStoreRef(NodeBuilder owner, int index)
	{
		this.owner = owner;
		this.index = index;
	}

	public PropertyStoreRef()
	{
	}

	// Methods
	// Synchronizes data between
	// propertyStoreTable and pendingWriter
	final void sync()
	{
        // One-element arrays serve as by-reference arguments. exportTo fills or replaces their
        // contents, and the results are read back from position 0.
        StyleProperty[][] storeValue = { this.owner.store.elems[this.index].styles };
        TriStateBits[]   keyIndex    = { this.owner.store.elems[this.index].bits };
        PropertyMask[]   localArray  = { this.owner.store.elems[this.index].sizes };
		owner.pendingWriter.exportTo(storeValue, keyIndex, localArray);
		// The styles array reference is replaced outright, and it may come back as null when
		// nothing was pending.
		this.owner.store.elems[this.index].styles = storeValue[0];
        // Bits and sizes are copied into the element's existing objects instead of replacing the
        // references the element holds.
        keyIndex[0].copyTo(this.owner.store.elems[this.index].bits);
        localArray[0].copyTo(this.owner.store.elems[this.index].sizes);
	}

	// Assigns value to css specified by property id
	final void setValue(int value, CssValue valueType)
	{
		// Parent id 0 is always passed, so every value set through this method goes into the same
		// parent group of the pending writer.
		this.owner.pendingWriter.setProperty(0, value, valueType.duplicate());
	}

	//#region ValueType
	public void copyTo(PropertyStoreRef obj)
	{
		obj.owner = owner;
		obj.index = index  ;
	}
	public PropertyStoreRef copy()
    {
		PropertyStoreRef clone = new PropertyStoreRef();
		copyTo(clone);
		return clone;
	}
	@Override
	public Object clone()
	{
		return copy();
	}
	private boolean equalsState(PropertyStoreRef obj)
	{
		return ObjectUtil.equals(obj.owner, this.owner)
			&& obj.index == this.index;
	}
	@Override
	public int hashCode()
	{
		final int prime   = 31;
		int       result  = 1;
		           result  =  prime * result + ((this.owner == null) ? 0 : this.owner.hashCode());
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
		if (!(obj instanceof PropertyStoreRef))
		{
			return false;
		}
		return equalsState((PropertyStoreRef) obj);
	}
	//#endregion
    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object obj)
    {
        copyTo((PropertyStoreRef)obj);
    }
}
