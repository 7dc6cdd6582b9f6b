/*
 * Hooks this event into a PersonalStorage: the constructor sets the storage's
 * storageProcessedHandler, which raiseStorageProcessed invokes, to a relay wrapping this event.
 */
package com.aspose.email;

import com.aspose.email.system.Event;

class StorageProcessedRelayEvent extends Event<StorageProcessedEventHandler> 
{
	final PersonalStorage owner;
	
	StorageProcessedRelayEvent(PersonalStorage owner)
	{
		this.owner = owner;
		// Replaces any handler already set; until this runs, raiseStorageProcessed on the owner
		// does nothing.
		this.owner.storageProcessedHandler = new StorageProcessedRelay(this);
	}	
}
