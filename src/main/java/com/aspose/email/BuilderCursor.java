/*
 * Points at one frame of a NodeBuilder's frame stack by pairing the builder with a frame index. It
 * reads that frame's type and node and writes properties through the builder's shared writer.
 * Cursors copy by value and compare equal when they hold the same builder and index.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.ObjectHelper;
import com.aspose.email.system.Struct;

class BuilderCursor extends Struct
{
	private NodeBuilder builder;
	private int index;
	/**
	 * The none cursor has a null builder and index -1, so isNull is true and getType returns 0 for
	 * it.
	 */
	static BuilderCursor none = new BuilderCursor();
	static
	{
		none = new BuilderCursor(null, -1);
	}
	public BuilderCursor()
	{
	}

	BuilderCursor(NodeBuilder builder, int index)
	{
		this.builder = builder;
		this.index = index;
	}

	final boolean isNull()
	{
		return (builder == null);
	}

	final byte getType()
	{
		if (!isNull())
		{
			return builder.frames[index].type;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Needs a non-null builder; wraps the frame's nodeId in a MapiObject over the builder's store.
	 */
	final MapiObject getNode()
	{
		return new MapiObject(this.builder.store, this.builder.frames[this.index].nodeId);
	}

    /**
     * A string value takes a reference on its slot and a multi value takes one on its entry before
     * a copy is stored at prop and index; any other kind of value is stored with no reference
     * taken.
     */
    final void setAttrValue(byte prop, int index, CssValue rhs) 
    {
        if (rhs.isString()) 
        {
            this.builder.slotOf(rhs.duplicate()).incrementRef();
        } else 
        if (rhs.isMulti()) 
        {
            this.builder.entryOf(rhs.duplicate()).addRef();
        }
        this.builder.writer.setProperty(prop, index, rhs.duplicate());
    }

    /**
     * Interns the name as text without pooling and stores a reference value to that slot;
     * setAttrBuffer does the same with the context's string form.
     */
    final void setAttrName(byte prop, int index, String rhs) 
    {
        CacheSlotHandle rhsHandle = (this.builder.lookupText(false, rhs)).copyRef();
        this.builder.writer.setProperty(prop, index, rhsHandle.toRefValue().duplicate());
    }

    final void setAttrBuffer(byte prop, int index, CssContext rhs) 
    {
        CacheSlotHandle rhsHandle = (this.builder.lookupText(false, rhs.toString())).copyRef();
        this.builder.writer.setProperty(prop, index, rhsHandle.toRefValue().duplicate());
    }

	final void setRef(int index, int entry)
	{
		this.builder.writer.setPropertyFromEntry(index, entry);
	}

	public void copyTo(BuilderCursor target)
	{
		target.builder = this.builder;
		target.index = this.index;
	}

	public BuilderCursor duplicate()
	{
		BuilderCursor target = new BuilderCursor();
		this.copyTo(target);
		return target;
	}

	@Override
	public Object clone()
	{
		return duplicate();
	}

	private boolean sameAs(BuilderCursor other)
	{
		return ObjectHelper.areEqual(other.builder, this.builder) && other.index == this.index;
	}

	/**
	 * Mixes the same two fields that equals compares, so equal cursors hash alike.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((builder == null) ? 0 : builder.hashCode());
		result = prime * result + index;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;

		if (ObjectHelper.referenceEquals(null, obj))
			return false;

		if (ObjectHelper.referenceEquals(this, obj))
			return true;

		if ((obj instanceof BuilderCursor) == false)
			return false;

		BuilderCursor test = (BuilderCursor) obj;
		return this.sameAs(test);
	}

	@Override
	public Object Clone()
	{
		return duplicate();
	}

	@Override
	public void CloneTo(Object target)
	{
		this.copyTo((BuilderCursor)target);
	}
}
