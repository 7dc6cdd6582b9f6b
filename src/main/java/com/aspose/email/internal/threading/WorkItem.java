package com.aspose.email.internal.threading;

/**
 * A piece of work that the WorkQueue runs on a pool thread.
 */
public abstract class WorkItem
{
    /**
     * Does the work; state is the object given when the item was queued, null if none.
     */
    public abstract void execute(Object state);
}
