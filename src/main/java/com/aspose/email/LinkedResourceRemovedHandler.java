package com.aspose.email;

import com.aspose.email.system.EventHandler;

/**
 * Raises a collection's resource-removed event: calls its handlers in the order they were added.
 */
class LinkedResourceRemovedHandler extends EventHandler<LinkedResourceRemovedEventArgs>
{
	private final LinkedResourceCollection$1 owner;

	LinkedResourceRemovedHandler(LinkedResourceCollection$1 owner)
	{
		this.owner = owner;
	}

	@Override
	public void invoke(Object sender, LinkedResourceRemovedEventArgs e)
	{
		// Each handler gets the same sender and arguments; an exception from one handler stops the
		// ones after it.
		for (EventHandler<LinkedResourceRemovedEventArgs> handler : owner.invocationList)
		{
			handler.invoke(sender, e);
		}
	}
}
