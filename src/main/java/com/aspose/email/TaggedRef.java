/*
 * Value-type triple of a short tag, an int offset and a callback target, copied field by field
 * through copyTo, copy and both clone methods. Equality compares all three fields, using
 * ObjectUtil for the target, and hashCode mixes the same three fields so that equal instances hash
 * alike.
 */
package com.aspose.email;

import com.aspose.email.internal.common.ObjectUtil;
import com.aspose.email.system.Struct;

class TaggedRef extends Struct
{
	private short tag;

	private int offset;

	private CallbackDelegate target;

	/**
	 * Starts with tag and offset zero and target null, ready to be filled by copyTo.
	 */
	public TaggedRef()
	{
	}

	TaggedRef(short tag, int offset, CallbackDelegate target)
	{
		this.tag = tag;
		this.offset = offset;
		this.target = target;
	}

	final short getTag()
	{
		return tag;
	}

	final int getOffset()
	{
		return offset;
	}

	final CallbackDelegate getTarget()
	{
		return target;
	}

	/**
	 * The target reference is shared rather than duplicated, so both copies point at the same
	 * delegate.
	 */
	public void copyTo(TaggedRef other)
	{
		other.tag = tag;
		other.offset = offset;
		other.target = target;
	}

	public TaggedRef copy()
	{
		TaggedRef other = new TaggedRef();
		copyTo(other);
		return other;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean equalsValues(TaggedRef other)
	{
		return other.tag == tag && other.offset == offset && ObjectUtil.areEqual(other.target, target);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + tag;
		result = prime * result + ((target == null) ? 0 : target.hashCode());
		result = prime * result + offset;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;

		if (ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectUtil.referenceEquals(this, obj))
		{
			return true;
		}

		if (!(obj instanceof TaggedRef))
		{
			return false;
		}

		return equalsValues((TaggedRef) obj);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	/**
	 * Throws ClassCastException if given any object that is not a TaggedRef.
	 */
	@Override
	public void CloneTo(Object x0)
	{
		copyTo((TaggedRef) x0);
	}
}
