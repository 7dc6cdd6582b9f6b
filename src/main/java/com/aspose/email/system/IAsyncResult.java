package com.aspose.email.system;

import com.aspose.email.system.threading.WaitHandle;

/**
 * The state of an operation that runs asynchronously.
 */
public interface IAsyncResult
{
    /**
     * Gets the object that the caller passed when it started the operation.
     */
    Object getAsyncState();

    /**
     * Gets a handle that is signalled when the operation completes.
     */
    WaitHandle getAsyncWaitHandle();

    /**
     * Gets whether the operation completed on the thread that started it.
     */
    boolean getCompletedSynchronously();

    /**
     * Gets whether the operation has completed.
     */
    boolean isCompleted();
}
