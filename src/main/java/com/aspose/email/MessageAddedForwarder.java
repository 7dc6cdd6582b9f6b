/*
 * Relays each MessageAdded event to every handler in the owner's invocation list, in list order,
 * with the same sender and arguments.
 */
package com.aspose.email;

class MessageAddedForwarder extends MessageAddedEventHandler
{

	final FolderInfo$1 owner;

	MessageAddedForwarder(FolderInfo$1 owner)
	{
		this.owner = owner;
	}

	@Override
	public void invoke(Object sender, MessageAddedEventArgs e)
	{
		for (MessageAddedEventHandler item : owner.invocationList)
		{
			item.invoke(sender, e);
		}
	}

}
