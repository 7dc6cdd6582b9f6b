package com.aspose.email;

import com.aspose.email.system.Event;
import com.aspose.email.system.EventHandler;

/**
 * The changed event of an alternate view collection; creating it installs the collection's
 * handler that calls the event's handlers.
 */
class AlternateViewCollection$1 extends Event<EventHandler>
{
	final AlternateViewCollection owner;

	AlternateViewCollection$1(AlternateViewCollection parent)
	{
		// This runs while the owner's fields are being initialized, so changedHandler is already
		// set before the collection's constructor body runs.
		owner = parent;
		owner.changedHandler = new MulticastEventHandler(this);
	}
}
