package com.aspose.email.internal.collections;

/**
 * A node of a LinkedQueue.
 *
 * @param <T> the type of the value
 */
public class LinkedNode<T>
{
    private final T value;
    /**
     * The links are package-private so LinkedQueue can set them; a removed node has both set to
     * null.
     */
    LinkedNode<T> previous;
    LinkedNode<T> next;

    LinkedNode(T value)
    {
        this.value = value;
    }

    /**
     * Gets the value the node holds.
     */
    public T getValue()
    {
        return value;
    }
}
