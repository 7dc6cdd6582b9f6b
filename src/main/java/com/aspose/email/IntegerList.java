/*
 * A list of integers that round-trips through comma-separated text: the string constructor parses
 * each token with IntHelper.parse, and toString joins the elements with commas, so [1, 20, 3]
 * gives "1,20,3" and an empty list gives an empty string.
 */
package com.aspose.email;

import com.aspose.email.internal.common.IntHelper;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.collections.generic.List;

class IntegerList extends List<Integer>
{
	public IntegerList()
	{
	}

	public IntegerList(String text)
	{
		ValueTokenizer t = new ValueTokenizer(text, ",");
		while (t.hasMoreTokens())
		{
			addItem(IntHelper.parse(t.nextToken()));
		}
	}

	public String toString()
	{
		TextBuilder b = new TextBuilder();

		for (int element : this)
		{
			b.appendInt(element).appendChar(',');
		}

		// Drop the trailing separator
		if (b.getLength() > 0)
			return b.substring(0, b.getLength() - 1);
		else
			return b.toString();
	}
}
