package com.aspose.email.internal.async;

import com.aspose.email.system.IAsyncResult;

/**
 * Starts the asynchronous calls of delegates and waits for their ends; see AsyncInvoker.
 */
public class AsyncHelper extends AsyncInvoker
{
    /**
     * Starts the call on a pool thread and returns it as its IAsyncResult.
     */
    public static IAsyncResult begin(AsyncCall call)
    {
        // Only passes the call to AsyncInvoker, so the behaviour is the same.
        return beginInvoke(call);
    }

    /**
     * Waits until the call has completed and throws on what it threw, as endInvoke does.
     */
    public static void end(Object delegate, IAsyncResult result)
    {
        // Passes on to endInvoke, including the ArgumentException for a wrong delegate.
        endInvoke(delegate, result);
    }
}
