package com.aspose.email;

/**
 * Thread helpers.
 */
class ThreadUtil
{
    /**
     * Sleeps for the given milliseconds. An interrupt ends the sleep early and is kept set on the
     * thread.
     */
    static void sleep(int milliseconds)
    {
        try
        {
            Thread.sleep(milliseconds);
        }
        catch (InterruptedException e)
        {
            // Catching InterruptedException clears the flag, and setting it again lets callers
            // still see the interrupt. A negative value makes Thread.sleep throw
            // IllegalArgumentException, which is not caught.
            Thread.currentThread().interrupt();
        }
    }
}
