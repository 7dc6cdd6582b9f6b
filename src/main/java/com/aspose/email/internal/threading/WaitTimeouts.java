package com.aspose.email.internal.threading;

/**
 * Timeouts of the waits on a wait handle.
 */
public class WaitTimeouts
{
    /**
     * Waits without limit.
     */
    public static final int INFINITE = -1;
}
