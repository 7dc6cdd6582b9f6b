/*
 * Forwards one event to each handler in the owner's invocation list, in iteration order, passing
 * the same sender and arguments on; the owner reference is its only state.
 */
package com.aspose.email;

import com.aspose.email.system.EventArgs;
import com.aspose.email.system.EventHandler;

import java.util.Iterator;

class EventChainHandler extends EventHandler 
  {
	  final MapiCalendarEventRecurrence$1 owner;
	  
	  EventChainHandler(MapiCalendarEventRecurrence$1 owner)
	  {
	    this.owner = owner;
	  } 
	  
    @Override
    public void invoke(Object sender, EventArgs e) {
      for (Iterator iterator = owner.invocationList.iterator(); iterator.hasNext(); ) {
        EventHandler  handler = (EventHandler )iterator.next();
        handler.invoke(sender, e);
      }
    } 
  }
