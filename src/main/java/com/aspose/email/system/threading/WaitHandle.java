package com.aspose.email.system.threading;

import com.aspose.email.system.IDisposable;

/**
 * An object that a thread waits on until it is signalled.
 */
public abstract class WaitHandle implements IDisposable
{
    /**
     * Blocks until the handle is signalled or the timeout, in milliseconds, passes (a negative
     * timeout waits without limit). Returns true when the handle was signalled.
     */
    public abstract boolean waitOne(long millisecondsTimeout, boolean exitContext);

    /**
     * Releases the handle.
     */
    public abstract void close();

    /**
     * Releases the handle, as close does.
     */
    public void dispose()
    {
        // Subclasses release their resources in close, so dispose and close always do the same.
        close();
    }
}
