/*
 * Walks a node's properties in two phases: first the flag positions 1 to 16 that hold a value in
 * the copied TriStateBits, then each entry of the node's styles array. The object is its own
 * iterator; hasNext advances and fills the shared current object while next only returns it, so
 * hasNext must be called before each next.
 */
package com.aspose.email;

import com.aspose.email.system.collections.generic.IGenericEnumerable;
import com.aspose.email.system.collections.generic.IGenericEnumerator;

class PropertyEnumerator implements IGenericEnumerable<StyleProperty>, IGenericEnumerator
{
	TriStateBits visited = new TriStateBits();
	StyleProperty[] props;
	int cursor;
	StyleProperty current;

	PropertyEnumerator(MapiObject node)
	{
		this.current = new StyleProperty();
		node.getFlags().copyTo(visited);
		this.props = node.table.nodes[node.getIndex()].styles;
		this.cursor = 0;
		StyleProperty.INSTANCE.copyTo(this.current);
	}

	public final IGenericEnumerator<StyleProperty> iterator() 
	{
		return this;
	}

	public final StyleProperty getCurrent()
	{
		return this.current;
	}

	public final boolean hasNext()
	{
		while (this.cursor < 16)
		{
			this.cursor++;
			if (this.visited.hasValueAt(this.cursor))
			{
				this.current.set(this.cursor, new CssValue(this.visited.getBoolAt(this.cursor)));
				return true;
			}
		}

		// Cursor 17 + i maps to props[i]; with two props, cursors 17 and 18 yield both entries and
		// 19 ends the walk.
		if (this.props != null && this.cursor < this.props.length + 17)
		{
			this.cursor++;
			if (this.cursor < this.props.length + 17)
			{
				this.props[this.cursor - 17].copyTo(this.current);
				return true;
			}
		}

		StyleProperty.INSTANCE.copyTo(this.current);
		return false;
	}

	public final void reset()
	{
		this.cursor = 0;
		StyleProperty.INSTANCE.copyTo(this.current);
	}

	public final void dispose()
	{
	}
	
	public void remove() {
		throw new UnsupportedOperationException();
	}
	
	public Object next()
	{
		return this.getCurrent();
	}
}
