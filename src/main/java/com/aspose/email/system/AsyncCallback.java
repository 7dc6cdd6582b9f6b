package com.aspose.email.system;

/**
 * The method called when an asynchronous operation completes.
 */
public abstract class AsyncCallback extends MulticastDelegate
{
    /**
     * Called with the result of the completed operation.
     */
    public abstract void invoke(IAsyncResult asyncResult);
}
