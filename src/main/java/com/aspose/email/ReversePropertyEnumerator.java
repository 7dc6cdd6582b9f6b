/*
 * Yields the same properties as PropertyEnumerator in reverse: the styles array from last to
 * first, then the flag positions 16 down to 1 that hold a value. hasNext moves the cursor and
 * fills the shared current object, while next only returns it.
 */
package com.aspose.email;

import com.aspose.email.system.collections.generic.IGenericEnumerable;
import com.aspose.email.system.collections.generic.IGenericEnumerator;

class ReversePropertyEnumerator implements IGenericEnumerable<StyleProperty>, IGenericEnumerator
{
	TriStateBits visited = new TriStateBits();
	StyleProperty[] props;
	int cursor;
	StyleProperty current;

	ReversePropertyEnumerator(MapiObject node)
	{
		this.current = new StyleProperty();
		node.getFlags().copyTo(visited);
		this.props = node.table.nodes[node.getIndex()].styles;
		// The cursor starts one past the last array slot; with two props it is 19, so the first
		// hasNext yields props[1] at cursor 18 and the next yields props[0] at 17.
		this.cursor = (17 + (this.props != null ? this.props.length : 0));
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
		if (this.cursor <= 17)
		{
			while (this.cursor > 1)
			{
				this.cursor--;
				if (this.visited.hasValueAt(this.cursor))
				{
					this.current.set(this.cursor, new CssValue(this.visited.getBoolAt(this.cursor)));
					return true;
				}
			}

			StyleProperty.INSTANCE.copyTo(this.current);
			return false;
		}

		this.cursor--;
		this.props[this.cursor - 17].copyTo(this.current);
		return true;
	}

	public final void reset()
	{
		this.cursor = (17 + (this.props != null ? this.props.length : 0));
		StyleProperty.INSTANCE.copyTo(this.current);
	}

	public final void dispose()
	{
		this.props = null;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
	
	public Object next()
	{
		return this.getCurrent();
	}
}
