package com.aspose.email.internal.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work items on a shared pool of daemon threads.
 */
public class WorkQueue
{
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r ->
    {
        Thread thread = new Thread(r, "email-work");
        // Daemon threads never keep the JVM alive, so queued work can be cut off when the program
        // exits.
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Queues the item; a pool thread runs it with a null state.
     */
    public static void enqueue(final WorkItem item)
    {
        POOL.execute(() -> item.execute(null));
    }
}
