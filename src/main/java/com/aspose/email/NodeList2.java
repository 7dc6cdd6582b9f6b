/*
 * A list of BaseEntry items that adds nothing to the inherited List.
 */
package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

class NodeList2 extends List<BaseEntry>
{
	public NodeList2()
	{
	}
}
