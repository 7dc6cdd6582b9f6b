package com.aspose.email.internal.async;

import com.aspose.email.system.AsyncCallback;

/**
 * One asynchronous call of a delegate; see AsyncCall.
 */
public abstract class AsyncWork extends AsyncCall
{
    /**
     * Creates the call of the given delegate, with the callback and state of its begin call.
     */
    protected AsyncWork(Object owner, AsyncCallback callback, Object state)
    {
        // Adds nothing to AsyncCall, and subclasses still supply execute.
        super(owner, callback, state);
    }
}
