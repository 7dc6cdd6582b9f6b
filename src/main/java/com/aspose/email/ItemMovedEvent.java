/*
 * Hooks this event into a PersonalStorage: the constructor sets the storage's itemMovedHandler,
 * which raiseItemMoved invokes, to a relay wrapping this event.
 */
package com.aspose.email;

import com.aspose.email.system.Event;

class ItemMovedEvent extends Event<ItemMovedEventHandler> 
{
	final PersonalStorage owner;
	
	ItemMovedEvent(PersonalStorage owner)
	{
		this.owner = owner;
		// Replaces any handler already set; until this runs, raiseItemMoved on the owner does
		// nothing.
		this.owner.itemMovedHandler = new ItemMovedRelay(this);
	}	
}
