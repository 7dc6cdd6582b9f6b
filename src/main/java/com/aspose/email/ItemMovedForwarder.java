/*
 * Relays each ItemMoved event to every handler in the owner's invocation list, in list order, with
 * the same sender and arguments.
 */
package com.aspose.email;

class ItemMovedForwarder extends ItemMovedEventHandler
{

	final FolderInfo$2 owner;

	ItemMovedForwarder(FolderInfo$2 owner)
	{
		this.owner = owner;
	}

	@Override
	public void invoke(Object sender, ItemMovedEventArgs e)
	{
		for (ItemMovedEventHandler item : owner.invocationList)
		{
			item.invoke(sender, e);
		}
	}

}
