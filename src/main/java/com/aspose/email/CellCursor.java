/*
 * Acts as a copyable handle onto a CellList, where every accessor reads or writes the cell at the
 * owner's current index. The result therefore depends on where that index stands at the time of
 * the call, not when the cursor was made. Copies share the same owner, and equality and hashing
 * depend only on that owner.
 */
package com.aspose.email;

import com.aspose.email.internal.common.ObjectUtil;
import com.aspose.email.system.Struct;

class CellCursor extends Struct
{
	private CellList owner;

	/**
	 * Leaves owner null, so every accessor throws until another cursor's copyTo fills it in.
	 */
	public CellCursor()
	{
	}

	CellCursor(CellList owner)
	{
		this.owner = owner;
	}

	final int getIndex()
	{
		return owner.index;
	}

	final short getShortValue()
	{
		return owner.cells[owner.index].getValue();
	}

	final boolean hasFirstFlag()
	{
		return owner.cells[owner.index].hasFirstFlag();
	}

	final boolean hasSecondFlag()
	{
		return owner.cells[owner.index].hasSecondFlag();
	}

	final boolean hasThirdFlag()
	{
		return owner.cells[owner.index].hasThirdFlag();
	}

	final short getCode()
	{
		return owner.cells[owner.index].code;
	}

	/**
	 * True when the cell's primary link holds no value; isEntryAbsent does the same for the
	 * secondary link.
	 */
	final boolean isEntryMissing()
	{
		return !owner.cells[owner.index].primaryLink.hasValue();
	}

	final CellList.PrimaryView getPrimaryView()
	{
		return new CellList.PrimaryView(owner);
	}

	final boolean isEntryAbsent()
	{
		return !owner.cells[owner.index].secondaryLink.hasValue();
	}

	final CellList.SecondaryView getSecondaryView()
	{
		return new CellList.SecondaryView(owner);
	}

	final void setValue(short value)
	{
		owner.cells[owner.index].setValue(value);
	}

	/**
	 * Only the owner reference is copied, so both cursors follow the same list and index.
	 */
	public void copyTo(CellCursor other)
	{
		other.owner = owner;
	}

	public CellCursor copy()
	{
		CellCursor other = new CellCursor();
		copyTo(other);
		return other;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean equalsOwner(CellCursor other)
	{
		return ObjectUtil.areEqual(other.owner, owner);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((owner == null) ? 0 : owner.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// With assertions on, a null argument fails here; with them off, the next check returns
		// false.
		assert obj != null;

		if (ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectUtil.referenceEquals(this, obj))
		{
			return true;
		}

		if (!(obj instanceof CellCursor))
		{
			return false;
		}

		return equalsOwner((CellCursor) obj);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object x0)
	{
		copyTo((CellCursor) x0);
	}
}
