package com.aspose.email.internal.delegates;

import com.aspose.email.internal.async.AsyncCall;
import com.aspose.email.system.AsyncCallback;

/**
 * One asynchronous call of a delegate, whose work is run; see AsyncCall.
 */
public abstract class AsyncDelegateTask extends AsyncCall
{
    /**
     * Creates the call of the given delegate, with the callback and state of its begin call.
     */
    protected AsyncDelegateTask(Object owner, AsyncCallback callback, Object state)
    {
        // The owner, callback and state pass to AsyncCall unchanged.
        super(owner, callback, state);
    }

    /**
     * Does the work of the call.
     */
    public abstract void run();

    /**
     * Does the work of the call, as run does.
     */
    @Override
    public void execute()
    {
        // Overrides AsyncCall's execute so subclasses only implement run; anything run throws
        // passes through unchanged.
        run();
    }
}
