/*
 * List of property entries with an add alias and a linear search that returns true at the first
 * entry whose name equals the given string.
 */
package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.collections.generic.List;

final class PropertyEntryList extends List<PropertyEntry>
{
	public void addEntry(PropertyEntry entry)
	{
		addItem(entry);
	}

	public boolean containsName(String str)
	{
		for (PropertyEntry item : this)
		{
			if (StringUtil.areEqual(item.getName(), str)) 
			{
				return true;

			}
		}
		return false;
	}
}
