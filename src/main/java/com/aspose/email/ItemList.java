package com.aspose.email;

import com.aspose.email.internal.common.ObjectHelper;
import com.aspose.email.internal.types.TypeResolver;
import com.aspose.email.system.Array;
import com.aspose.email.system.Struct;

import java.util.Arrays;

/**
 * Growable array of CssValue entries tied to a FormatBuilder and used as scratch storage: values
 * are appended, then either handed out by takeItems or released by releaseAll, and both reset
 * count to zero. copyTo shares the same items array, so copies see each other's writes.
 */
class ItemList extends Struct
{
	FormatBuilder owner;
	CssValue[] items;
	int count;

	public ItemList()
	{
	}

	ItemList(FormatBuilder owner)
	{
		this.owner = owner;
		this.items = null;
		this.count = 0;
	}

	final int getCount()
	{
		return this.count;
	}

	final CssValue getItem(int index)
	{
		return this.items[index];
	}

	/**
	 * Capacity starts at 4 and doubles when full, so the fifth add grows the array to 8 and the
	 * ninth to 16; the first count slots carry over.
	 */
	final void add(CssValue value)
	{
		if (this.items == null)
		{
			this.items = (CssValue[])Array.unboxing(Array.createInstance(TypeResolver.resolve(CssValue.class),
				4));
		}
		else if (this.count == this.items.length)
		{
			CssValue[] newItems = (CssValue[])Array.unboxing
			(Array.createInstance(TypeResolver.resolve(CssValue.class), this.count * 2));
			Array.copy(Array.boxing(this.items),
				0, Array.boxing(newItems), 0, this.count);
			this.items = newItems;
		}

		// The value's contents are copied into the slot object at count rather than the caller's
		// reference being stored.
		value.copyTo(this.items[this.count++]);
	}

	/**
	 * Returns null when nothing was added; otherwise returns an array of exactly count elements.
	 */
	final CssValue[] takeItems()
	{
		if (this.count == 0)
			return null;

		CssValue[] result = (CssValue[])Array.unboxing(Array.createInstance(TypeResolver.resolve(CssValue.class),
			this.count));
		Array.copy(Array.boxing(this.items),
			0, Array.boxing(result), 0, this.count);
		this.count = 0;
		return result;
	}

	/**
	 * Only string or multi-valued entries go back to the owner for release; the others are dropped
	 * just by resetting count.
	 */
	final void releaseAll()
	{
		for (int i = 0; i < this.count; i++)
		{
			if (this.items[i].isStringOrMulti())
				this.owner.releaseCss(this.items[i].duplicate());
		}

		this.count = 0;
	}

	public void copyTo(ItemList target)
	{
		target.owner = this.owner;
		target.items = this.items;
		target.count = this.count;
	}

	public ItemList copy()
	{
		ItemList target = new ItemList();
		this.copyTo(target);
		return target;
	}

	public Object clone()
	{
		return this.copy();
	}

	private boolean sameAs(ItemList other)
	{
		return ObjectHelper.areEqual(other.owner, this.owner)
			&& ObjectHelper.areEqual(other.items, this.items)
			&& other.count == this.count;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.owner == null) ? 0 : this.owner.hashCode());
		result = prime * result + Arrays.hashCode(this.items);
		result = prime * result + this.count;
		return result;
	}
	
	public boolean equals(Object other) {
		assert other != null;
		
		if (ObjectHelper.referenceEquals(null, other))
			return false;

		if (ObjectHelper.referenceEquals(this, other))
			return true;

		if (!(other instanceof ItemList))
			return false;
		
		return sameAs((ItemList) other);
	}
	
	public Object Clone()
	{
		return this.copy();
	}

	public void CloneTo(Object target)
	{
		this.copyTo((ItemList)target);
	}
}
