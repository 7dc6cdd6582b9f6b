package com.aspose.email;

import com.aspose.email.system.AsyncCallback;
import com.aspose.email.system.IAsyncResult;
import com.aspose.email.system.MulticastDelegate;

/**
 Represents the method that will handle the ItemMoved event.
 
 @param sender - the sender passing event parameters to this method
 @param e An ItemMovedEventArgs that contains the event data.
 
*/
public abstract class ItemMovedEventHandler extends MulticastDelegate
{

	public abstract void invoke(Object sender, ItemMovedEventArgs e);

	/**
	 * Runs invoke asynchronously; pass the returned result to endInvoke.
	 */
	public final IAsyncResult beginInvoke(final Object sender, final ItemMovedEventArgs e, AsyncCallback callback, Object state)
	{
		return com.aspose.email.internal.async.AsyncInvoker.beginInvoke(new com.aspose.email.internal.async.AsyncCall(this, callback, state)
		{
			@Override
			public void execute()
			{
				ItemMovedEventHandler.this.invoke(sender, e);
			}
		});
	}

	public final void endInvoke(IAsyncResult result)
	{
		com.aspose.email.internal.async.AsyncInvoker.endInvoke(this, result);
	}
}
