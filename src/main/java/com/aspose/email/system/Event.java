package com.aspose.email.system;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An event: the list of handlers that are called, in the order they were added, when the
 * owner raises it.
 *
 * @param <T> the type of the handlers
 */
public class Event<T>
{
    /**
     * The handlers, in the order they were added.
     */
    public final List<T> invocationList = new CopyOnWriteArrayList<T>();

    /**
     * Adds a handler; a null handler is ignored.
     */
    public void add(T handler)
    {
        if (handler != null)
        {
            // The copy-on-write list lets the owner walk a snapshot while handlers are added or
            // removed.
            invocationList.add(handler);
        }
    }

    /**
     * Removes the last added handler that equals the given one, if any.
     */
    public void remove(T handler)
    {
        // lastIndexOf compares with equals. A handler added twice and removed once is still called
        // once.
        int index = invocationList.lastIndexOf(handler);
        if (index >= 0)
        {
            invocationList.remove(index);
        }
    }
}
