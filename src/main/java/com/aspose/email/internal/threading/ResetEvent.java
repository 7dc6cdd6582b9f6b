package com.aspose.email.internal.threading;

import com.aspose.email.system.exceptions.ObjectDisposedException;
import com.aspose.email.system.threading.WaitHandle;

/**
 * An event that stays signalled, once set, until it is reset (a manual-reset event). Threads
 * that wait on it block while it is not signalled.
 */
public class ResetEvent extends WaitHandle
{
    private boolean signalled;
    private boolean closed;

    /**
     * Creates the event, signalled or not.
     */
    public ResetEvent(boolean initialState)
    {
        signalled = initialState;
    }

    /**
     * Signals the event and wakes all threads that wait on it. Throws ObjectDisposedException
     * once the event is closed.
     */
    public synchronized void set()
    {
        checkOpen();
        signalled = true;
        notifyAll();
    }

    /**
     * Blocks until the event is signalled or the timeout, in milliseconds, passes (a negative
     * timeout waits without limit), and returns whether it was signalled. Throws
     * ObjectDisposedException once the event is closed.
     */
    @Override
    public synchronized boolean waitOne(long millisecondsTimeout, boolean exitContext)
    {
        checkOpen();
        long deadline = System.currentTimeMillis() + millisecondsTimeout;
        boolean interrupted = false;
        try
        {
            // The loop re-tests after every wakeup, spurious ones included, and works out the time
            // left anew.
            while (!signalled && !closed)
            {
                // wait(0) waits without limit, so a negative timeout maps to 0 here.
                long left = millisecondsTimeout < 0 ? 0 : deadline - System.currentTimeMillis();
                if (millisecondsTimeout >= 0 && left <= 0)
                {
                    return false;
                }
                try
                {
                    wait(left);
                }
                catch (InterruptedException e)
                {
                    // The interrupt does not end the wait; it is remembered, and the flag is set
                    // again on the way out.
                    interrupted = true;
                }
            }
            // A close during the wait ends it with ObjectDisposedException, not true.
            checkOpen();
            return true;
        }
        finally
        {
            if (interrupted)
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Closes the event; threads still waiting on it are released.
     */
    @Override
    public synchronized void close()
    {
        // Closing twice does no harm; set and waitOne throw from now on.
        closed = true;
        notifyAll();
    }

    private void checkOpen()
    {
        if (closed)
        {
            throw new ObjectDisposedException(null, "The wait handle has been closed.");
        }
    }
}
