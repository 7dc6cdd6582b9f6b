package com.aspose.email.internal.z;

import com.aspose.email.internal.async.AsyncInvoker;
import com.aspose.email.system.IAsyncResult;

/**
 * Starts delegate calls asynchronously and waits for their end.
 */
public class a
{
    /**
     * Starts the call on a worker and returns its pending result.
     */
    public static IAsyncResult a(b call)
    {
        return AsyncInvoker.beginInvoke(call);
    }

    /**
     * Waits until the call started by the delegate ends; an exception the call threw is thrown
     * here.
     */
    public static void a(Object owner, IAsyncResult result)
    {
        AsyncInvoker.endInvoke(owner, result);
    }
}
