/*
 * Immutable 32-bit node identifier split into a 5-bit type in the low bits and an index in the
 * bits above them; each constructor derives the missing parts from the given ones. Equality
 * compares only value and requires the exact same class.
 */
package com.aspose.email;

import com.aspose.email.internal.common.ObjectHelper;

class NodeId
{
	public NodeId(long value)
	{
		this.value = value;

		// For example, 290 (0x122) gives index 9 and type 2; bits above the low 32 are masked off
		// before splitting.
		this.index = (value & 0xFFFFFFFFL) >> 5;
		this.type = (short)(value & 0xFFFFFFFFL & (short)0x1F);
	}

	public NodeId(short nodeType, long nodeIndex)
	{
		this.type = nodeType;
		this.index = nodeIndex;
		value = (index << 5) & 0xFFFFFFFFL | (byte)this.type;
	}

	private final long value;

	public long getValue()
	{
		return this.value;
	}

	/**
	 * Gets the whole 32-bit value, as the node store calls it.
	 */
	public long getId()
	{
		return this.value;
	}

	private final short type;

	public short getType()
	{
		return this.type;
	}

	private final long index;

	public long getIndex()
	{
		return this.index;
	}

	protected boolean isEqualTo(NodeId other)
	{
		return this.value == other.value;
	}

	public boolean equals(Object obj)
	{
		if (ObjectHelper.referenceEquals(null, obj))
			return false;

		if (ObjectHelper.referenceEquals(this, obj))
			return true;

		if (ObjectHelper.getType(obj) != ObjectHelper.getType(this))
			return false;

		return isEqualTo((NodeId)obj);
	}

	public int hashCode()
	{
		return (int)this.value;
	}

}
