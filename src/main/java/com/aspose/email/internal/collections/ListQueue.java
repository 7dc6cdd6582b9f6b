package com.aspose.email.internal.collections;

/**
 * A double-ended queue filled from a list, the list's first item at the front.
 *
 * @param <T> the type of the items
 */
public class ListQueue<T> extends ItemQueue<T>
{
    /**
     * Creates a queue of the items of the list.
     */
    public ListQueue(java.util.Collection<? extends T> items)
    {
        // Only hands the items on; every queue operation comes from ItemQueue.
        super(items);
    }
}
