/*
 * Lightweight handle pairing a NodeBuilder with an index into its stored paragraphs; items collect
 * in the builder's shared textState list, and store() moves them into paras[index].styles. Copies
 * and equality cover only the owner reference and the index, so every copy acts on the same
 * builder.
 */
package com.aspose.email;

import com.aspose.email.internal.common.ObjectHelper;
import com.aspose.email.system.Struct;

class ChildListView extends Struct
{
	private NodeBuilder owner;
	private int index;

	public ChildListView()
	{
	}

	ChildListView(NodeBuilder owner, int index)
	{
		this.owner = owner;
		this.index = index;
	}

	final int getCount()
	{
		return this.owner.textState.getCount();
	}

	final CssValue getItem(int index)
	{
		return this.owner.textState.getItem(index);
	}

	final void add(CssValue newItem)
	{
		this.owner.textState.add(newItem.duplicate());
	}

	/**
	 * Call after the adds for this paragraph; the styles array is replaced by whatever takeItems
	 * returns.
	 */
	final void store()
	{
		this.owner.store.paras[this.index].styles = this.owner.textState.takeItems();
	}

	final void clear()
	{
		this.owner.textState.releaseAll();
	}

	public void copyTo(ChildListView target)
	{
		target.owner = this.owner;
		target.index = this.index;
	}

	public ChildListView copy()
	{
		ChildListView target = new ChildListView();
		this.copyTo(target);
		return target;
	}

	public Object clone()
	{
		return this.copy();
	}

	private boolean sameAs(ChildListView other)
	{
		return ObjectHelper.areEqual(other.owner, this.owner)
			&& other.index == this.index;
	}

	/**
	 * Combines the owner's hash with the index, the same two fields sameAs compares, so equal
	 * handles hash alike.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.owner == null) ? 0 : this.owner.hashCode());
		result = prime * result + this.index;
		return result;
	}
	
	public boolean equals(Object other) {
		assert other != null;
		
		if (ObjectHelper.referenceEquals(null, other))
			return false;

		if (ObjectHelper.referenceEquals(this, other))
			return true;

		if (!(other instanceof ChildListView))
			return false;
		
		return sameAs((ChildListView) other);
	}
	
	public Object Clone()
	{
		return this.copy();
	}

	public void CloneTo(Object target)
	{
		this.copyTo((ChildListView)target);
	}
}
