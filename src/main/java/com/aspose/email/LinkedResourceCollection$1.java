/*
 * Event object tied to its owning LinkedResourceCollection; construction also stores a
 * LinkedResourceRemovedHandler wrapping this event in the owner's removedHandler field.
 */
package com.aspose.email;

import com.aspose.email.system.Event;
import com.aspose.email.system.EventHandler;

class LinkedResourceCollection$1 extends Event<EventHandler<LinkedResourceRemovedEventArgs>>
{
	final LinkedResourceCollection owner;

	LinkedResourceCollection$1(LinkedResourceCollection parent)
	{
		super();
		owner=parent;
		owner.removedHandler =new LinkedResourceRemovedHandler(this);
	}
}
