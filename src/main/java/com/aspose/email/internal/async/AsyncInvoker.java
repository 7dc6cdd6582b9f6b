package com.aspose.email.internal.async;

import com.aspose.email.internal.threading.WorkItem;
import com.aspose.email.internal.threading.WorkQueue;
import com.aspose.email.system.IAsyncResult;
import com.aspose.email.system.exceptions.ArgumentException;

/**
 * Starts the asynchronous calls of delegates and waits for their ends.
 */
public class AsyncInvoker
{
    /**
     * Starts the call on a pool thread and returns it as its IAsyncResult.
     */
    public static IAsyncResult beginInvoke(final AsyncCall call)
    {
        // Returns before the work runs, and the call may complete at any time after it is queued.
        WorkQueue.enqueue(new WorkItem()
        {
            @Override
            public void execute(Object state)
            {
                call.perform();
            }
        });
        // The call itself is the result, which endInvoke casts back.
        return call;
    }

    /**
     * Waits until the call that result stands for has completed, and throws on what the call
     * threw. Throws ArgumentException when result was not started for the given delegate.
     */
    public static void endInvoke(Object delegate, IAsyncResult result)
    {
        // A null or foreign result gets the same ArgumentException as a wrong delegate.
        if (!(result instanceof AsyncCall))
        {
            throw new ArgumentException(
                    "The IAsyncResult object was not returned from the begin call of this delegate.");
        }
        ((AsyncCall) result).end(delegate);
    }
}
