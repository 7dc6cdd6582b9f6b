/*
 * Reference-counted handle to one entry of a FormatBuilder's paras array, identified by index.
 * addRef and release adjust that entry's refs counter, and the last release hands the entry back
 * through the owner's releaseEntry. The child accessors read the entry's styles array by position.
 */
package com.aspose.email;

import com.aspose.email.internal.common.ObjectHelper;
import com.aspose.email.system.Struct;

class EntryRef extends Struct
{
	FormatBuilder owner;
	int index;

	public EntryRef()
	{
	}

	EntryRef(FormatBuilder owner, int index)
	{
		this.owner = owner;
		this.index = index;
	}

	final CssValue createHandle()
	{
		return new CssValue((byte)4, index);
	}

	final int getIndex()
	{
		return this.index;
	}

	final int getChildCount()
	{
		return this.owner.paras[this.index].styles.length;
	}

	final CssValue getChild(int index)
	{
		return this.owner.paras[this.index].styles[index];
	}

	final CacheSlotHandle getChildNode(int index)
	{
		return this.owner.fontOf(this.owner.paras[this.index].styles[index].duplicate());
	}

	/**
	 * A counter at Integer.MAX_VALUE is pinned: it is never raised past that value and release
	 * leaves it unchanged, so such an entry is never freed.
	 */
	final void addRef()
	{
		if (this.owner.paras[this.index].refs < Integer.MAX_VALUE)
			this.owner.paras[this.index].refs++;
	}

	/**
	 * releaseEntry gets a copy because this handle's index becomes -1 right after, and any later
	 * paras access through this handle then throws.
	 */
	final void release()
	{
		if (this.owner.paras[this.index].refs < Integer.MAX_VALUE)
		{
			if (--this.owner.paras[this.index].refs == 0)
				this.owner.releaseEntry(this.copy());
		}

		this.index = -1;
	}

	public void copyTo(EntryRef target)
	{
		target.owner = this.owner;
		target.index = this.index;
	}

	public EntryRef copy()
	{
		EntryRef target = new EntryRef();
		this.copyTo(target);
		return target;
	}

	public Object clone()
	{
		return this.copy();
	}

	private boolean sameAs(EntryRef other)
	{
		return ObjectHelper.areEqual(other.owner, this.owner)
			&& other.index == this.index;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + this.index;
		result = prime * result + ((this.owner == null) ? 0 : this.owner.hashCode());
		return result;
	}
	
	public boolean equals(Object other) {
		assert other != null;
		
		if (ObjectHelper.referenceEquals(null, other))
			return false;

		if (ObjectHelper.referenceEquals(this, other))
			return true;

		if (!(other instanceof EntryRef))
			return false;
		
		return sameAs((EntryRef) other);
	}
	
	public Object Clone()
	{
		return this.copy();
	}

	public void CloneTo(Object target)
	{
		this.copyTo((EntryRef)target);
	}
}
