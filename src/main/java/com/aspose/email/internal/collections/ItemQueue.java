package com.aspose.email.internal.collections;

import java.util.LinkedList;

/**
 * A double-ended queue whose items are taken from either end.
 *
 * @param <T> the type of the items
 */
public class ItemQueue<T> extends LinkedList<T>
{
    /**
     * Creates an empty queue.
     */
    public ItemQueue()
    {
    }

    /**
     * Creates a queue of the given items, the first one at the front.
     */
    public ItemQueue(java.util.Collection<? extends T> items)
    {
        // Items keep the collection's iteration order; a null collection throws
        // NullPointerException.
        super(items);
    }

    /**
     * Removes and returns the item at the front; throws NoSuchElementException when empty.
     */
    public T takeFirst()
    {
        return removeFirst();
    }

    /**
     * Removes and returns the item at the back; throws NoSuchElementException when empty.
     */
    public T takeLast()
    {
        return removeLast();
    }
}
