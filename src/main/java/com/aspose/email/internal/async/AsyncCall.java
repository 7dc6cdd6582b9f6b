package com.aspose.email.internal.async;

import com.aspose.email.internal.threading.ResetEvent;
import com.aspose.email.system.AsyncCallback;
import com.aspose.email.system.IAsyncResult;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.threading.WaitHandle;

/**
 * One asynchronous call of a delegate: execute does the call's work on a pool thread, and the
 * object is the call's IAsyncResult.
 */
public abstract class AsyncCall implements IAsyncResult
{
    private final Object owner;
    private final AsyncCallback callback;
    private final Object state;
    private final ResetEvent done = new ResetEvent(false);
    /**
     * volatile so that isCompleted on another thread sees the value set by the pool thread.
     */
    private volatile boolean completed;
    private Throwable failure;

    /**
     * Creates the call of the given delegate; callback, if not null, is called when the call has
     * completed, and state is handed back by getAsyncState.
     */
    protected AsyncCall(Object owner, AsyncCallback callback, Object state)
    {
        this.owner = owner;
        this.callback = callback;
        this.state = state;
    }

    /**
     * Does the work of the call.
     */
    public abstract void execute();

    /**
     * Gets the state object given when the call was started.
     */
    public Object getAsyncState()
    {
        return state;
    }

    /**
     * Gets the handle that is signalled when the call completes.
     */
    public WaitHandle getAsyncWaitHandle()
    {
        return done;
    }

    /**
     * Gets false: the call always runs on a pool thread.
     */
    public boolean getCompletedSynchronously()
    {
        return false;
    }

    /**
     * Gets whether the call has completed.
     */
    public boolean isCompleted()
    {
        return completed;
    }

    final void perform()
    {
        try
        {
            // Every Throwable is caught and kept for end, so a failure is not lost on the pool
            // thread and completion still follows.
            execute();
        }
        catch (Throwable e)
        {
            failure = e;
        }
        // completed is set before the handle is signalled, so a woken waiter sees isCompleted as
        // true.
        completed = true;
        done.set();
        if (callback != null)
        {
            // The callback runs last on the pool thread, so it can call end without blocking.
            callback.invoke(this);
        }
    }

    final void end(Object delegate)
    {
        // A reference comparison, so only the owner given at creation is accepted.
        if (delegate != owner)
        {
            throw new ArgumentException(
                    "The IAsyncResult object was not returned from the begin call of this delegate.");
        }
        // -1 waits with no time limit.
        done.waitOne(-1, false);
        // Unchecked throwables are rethrown as they are, and a checked one is wrapped with its
        // cause. Each later call to end throws again.
        if (failure instanceof RuntimeException)
        {
            throw (RuntimeException) failure;
        }
        if (failure instanceof Error)
        {
            throw (Error) failure;
        }
        if (failure != null)
        {
            throw new IllegalStateException(failure.getMessage(), failure);
        }
    }
}
