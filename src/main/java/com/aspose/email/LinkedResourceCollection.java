package com.aspose.email;

import com.aspose.email.internal.core.TypeHelper;
import com.aspose.email.system.Event;
import com.aspose.email.system.EventHandler;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.collections.objectmodel.Collection;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ObjectDisposedException;

import java.util.Iterator;

/** 
 A collection of LinkedResource objects. 
*/
public final class LinkedResourceCollection extends Collection<LinkedResource> implements IDisposable
{
	EventHandler<LinkedResourceRemovedEventArgs> removedHandler;

	/**
	 * Creating this event object also installs removedHandler on this collection, so the handler
	 * is set before the constructor body runs.
	 */
	final Event<EventHandler<LinkedResourceRemovedEventArgs>> removedEvent = new LinkedResourceCollection$1(this);
    private boolean disposed;

	LinkedResourceCollection()
	{
	}

	/**
	 * dispose method as defined by IDisposable
	 */
	@Override
	public void dispose()
	{
		// A second dispose call does nothing, so disposing twice is harmless.
		if (disposed)
		{
			return;
		}

		// dispose all attachments
		Iterator iterator = this.iterator();
		while (iterator.hasNext())
		{
			LinkedResource next = (LinkedResource) iterator.next();
			next.dispose();
		}

		// clear list
		super.clear();

		disposed = true;

	}

	/**
	 * Removes the attachment at the specified index including corresponding &lt;img&gt; tag in HtmlBody.
	 * 
	 * @param index
	 *          The zero-based index of the attachment to remove.
	 * @param removeHtmlLinks
	 *          Determines whether corresponding &lt;img&gt; tag should be removed in HtmlBody.
	 */

	public void removeAt(int index, boolean removeHtmlLinks)
	{
		// The resource is read before removal so its content id is still available for the event.
		// An invalid index fails here, before anything is removed.
		LinkedResource resource = get_Item(index);
		
		// remove the attachment at the given index
		super.removeAt(index);
		if (removeHtmlLinks)
		{
			List<String> removedContentIds = new List<String>();
			removedContentIds.add(resource.getContentId());
			fireRemoved(removedContentIds);
		}
	}

	/**
	 * Removes all the Attachments objects of the LinkedResourceCollection including all corresponding &lt;img&gt; tags in HtmlBody.
	 */

	public void clear(boolean removeHtmlLinks)
	{
		List<String> removedContentIds = new List<String>();
		// Content ids are collected before clearing because the items are gone afterwards. On an
		// empty collection the event still fires, with an empty list.
		Iterator iterator = this.iterator();
		while (iterator.hasNext())
		{
			LinkedResource next = (LinkedResource) iterator.next();
			removedContentIds.addItem(next.getContentId());
		}

		// remove all the attachments from collection
		super.clear();
		if (removeHtmlLinks)
		{
			fireRemoved(removedContentIds);
		}
	}

	/**
	 * This method removes an item from the collection. Invoked by derived collections.
	 * 
	 * @param index
	 *          The index of the item to remove.
	 */
	protected void removeItem(int index)
	{
		if (disposed)
		{
			throw new ObjectDisposedException(TypeHelper.getType(this).getFullName());
		}
		super.removeAt(index);
	}

	/**
	 * This method removes all objects from the collection . Invoked by derived collections.
	 * 
	 */
	protected void clearItems()
	{
		if (disposed)
		{
			throw new ObjectDisposedException(TypeHelper.getType(this).getFullName());
		}
		super.clear();
	}

	/**
	 * Null items are rejected, so the loops that read getContentId can assume every element is
	 * non-null.
	 */
	@Override
	protected void setItem(int index, LinkedResource value)
	{
		if (disposed)
		{
			throw new ObjectDisposedException(TypeHelper.getType(this).getFullName());
		}
		else if (value == null)
		{
			throw new ArgumentNullException("item");
		}

		super.setItem(index, value);
	}

	/**
	 * Inserts an item to the collection at the specified index.
	 * 
	 * @param index The zero-based index at which value should be inserted.
	 * @param item The object to insert into the collection.
	 */
	@Override
	public void insertItem(int index, LinkedResource item)
	{
		if (disposed)
		{
			throw new ObjectDisposedException(TypeHelper.getType(this).getFullName());
		}
		else if (item == null)
		{
			throw new ArgumentNullException("item");
		}

		super.insertItem(index, item);
	}

	private void fireRemoved(List<String> removedContentIds)
	{
		LinkedResourceRemovedEventArgs eventArgs = new LinkedResourceRemovedEventArgs(removedContentIds);
		// The handler is copied to a local so the null check and the invoke see the same
		// reference.
		EventHandler<LinkedResourceRemovedEventArgs> handler = removedHandler;
		if (handler != null)
		{
			handler.invoke(this, eventArgs);
		}
	}
}
