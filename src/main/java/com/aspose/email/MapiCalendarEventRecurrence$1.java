package com.aspose.email;

import com.aspose.email.system.Event;
import com.aspose.email.system.EventHandler;

class MapiCalendarEventRecurrence$1 extends Event<EventHandler>
{
	final MapiCalendarEventRecurrence owner;

	/**
	 * The handler is created here, so every recurrence has a non-null changedHandler as soon as
	 * its fields are initialized.
	 */
	MapiCalendarEventRecurrence$1(MapiCalendarEventRecurrence parent)
	{
		super();
		owner = parent;
		// changedHandler has no initializer, so this assignment, made while the parent's fields
		// are initialized, is the one that stays.
		owner.changedHandler = new EventChainHandler(this);
	}
}
