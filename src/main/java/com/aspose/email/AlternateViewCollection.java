package com.aspose.email;

import com.aspose.email.system.Event;
import com.aspose.email.system.EventArgs;
import com.aspose.email.system.EventHandler;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.collections.objectmodel.Collection;
import com.aspose.email.system.exceptions.ArgumentNullException;

/**
 * A collection of the alternate views of an e-mail message. Removing a view raises
 * viewRemovedEvent, clearing the collection raises changedEvent, and removing a view's linked
 * resources with their references raises linkedResourceRemovedEvent.
 */
public final class AlternateViewCollection extends Collection<AlternateView> implements IDisposable
{
	/**
	 * This field has no initializer, so the value stored here when changedEvent is created stays
	 * in place.
	 */
	EventHandler changedHandler;
	final Event<EventHandler> changedEvent = new AlternateViewCollection$1(this);
	final Event<EventHandler> viewRemovedEvent = new Event<EventHandler>();
	final Event<EventHandler> linkedResourceRemovedEvent = new Event<EventHandler>();

	AlternateViewCollection()
	{
	}

	/**
	 * Inserts a view; null is rejected.
	 * @param index The index to insert at.
	 * @param item The view.
	 */
	@Override
	public void insertItem(int index, AlternateView item)
	{
		// Null is rejected before insertion, so the collection never holds null and the event
		// wiring below can use item.
		if (item == null)
		{
			throw new ArgumentNullException("item");
		}
		super.insertItem(index, item);
		// Resource removals in each view are passed on as linkedResourceRemovedEvent, with the
		// original sender and arguments.
		item.getLinkedResources().removedEvent.add(new EventHandler<LinkedResourceRemovedEventArgs>()
		{
			@Override
			public void invoke(Object sender, LinkedResourceRemovedEventArgs e)
			{
				raise(linkedResourceRemovedEvent, sender, e);
			}
		});
	}

	/**
	 * Removes the view at the index.
	 * @param index The index.
	 */
	@Override
	public void removeAt(int index)
	{
		// The view is read before it is removed, so the event can carry it.
		AlternateView view = get_Item(index);
		super.removeAt(index);
		raise(viewRemovedEvent, this, new AlternateViewRemovedEventArgs(view));
	}

	/**
	 * Removes a view.
	 * @param item The view.
	 * @return true if the view was in the collection.
	 */
	@Override
	public boolean removeItem(AlternateView item)
	{
		int index = indexOfItem(item);
		// A view that is not in the collection gives false and raises no event.
		if (index < 0)
		{
			return false;
		}
		removeAt(index);
		return true;
	}

	/**
	 * Removes all views.
	 */
	@Override
	public void clear()
	{
		// Only clear calls changedHandler. Single removals raise viewRemovedEvent instead.
		super.clear();
		if (changedHandler != null)
		{
			changedHandler.invoke(this, new EventArgs());
		}
	}

	/**
	 * Releases every view and empties the collection.
	 */
	@Override
	public void dispose()
	{
		for (AlternateView view : this)
		{
			view.dispose();
		}
		// Calling super.clear skips the override, so dispose raises no changed event.
		super.clear();
	}

	@SuppressWarnings("unchecked")
	private static void raise(Event<EventHandler> event, Object sender, EventArgs e)
	{
		// Handlers run in invocation-list order. An exception from one handler stops the ones
		// after it.
		for (EventHandler handler : event.invocationList)
		{
			handler.invoke(sender, e);
		}
	}
}
