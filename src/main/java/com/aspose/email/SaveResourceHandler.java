/*
 * Delegate for a resource-saving callback that runs through invoke or, asynchronously, through
 * beginInvoke and endInvoke. The one-element sourcepath array acts as an in/out slot whose element
 * 0 reaches the caller after endInvoke.
 */
package com.aspose.email;

import com.aspose.email.system.AsyncCallback;
import com.aspose.email.system.IAsyncResult;
import com.aspose.email.system.MulticastDelegate;

/** 
 Represents the method for action of resource.
*/

public abstract class SaveResourceHandler extends MulticastDelegate {

	public abstract void invoke(AttachmentBase AttachResourcesource, String[] sourcepath);

    public final IAsyncResult beginInvoke(final AttachmentBase AttachResourcesource, final String[] sourcepath, AsyncCallback callback, Object state)
    {
		return com.aspose.email.internal.async.AsyncInvoker.beginInvoke(new com.aspose.email.internal.async.AsyncCall(this, callback , state)
		{
			@Override
			public void execute()
            {
				SaveResourceHandler.this.invoke(AttachResourcesource, sourcepath);
				// Records the array after invoke so endInvoke can read what was left in element 0.
				SaveResourceHandler.this.pushOutRefParams(new Object[]{sourcepath});
            }
        });
    }

    public final void endInvoke(String[] sourcepath, IAsyncResult result)
    {
    	com.aspose.email.internal.async.AsyncInvoker.endInvoke(this, result);
        // The caller's array must have at least one element to receive the value.
        sourcepath[0] = ((String[])peekOutRefParam(0))[0];
    }
}
