package com.aspose.email.internal.collections;

/**
 * A doubly linked list of values, added at the back and read and removed at the front or by value.
 *
 * @param <T> the type of the values
 */
public class LinkedQueue<T>
{
    private LinkedNode<T> first;
    private LinkedNode<T> last;

    /**
     * Adds a value at the back.
     */
    public void addLast(T value)
    {
        LinkedNode<T> node = new LinkedNode<T>(value);
        // On an empty list the new node becomes both first and last.
        node.previous = last;
        if (last == null)
        {
            first = node;
        }
        else
        {
            last.next = node;
        }
        last = node;
    }

    /**
     * Gets the node at the front, or null when the list is empty.
     */
    public LinkedNode<T> getFirst()
    {
        return first;
    }

    /**
     * Removes the node at the front; throws IllegalStateException when the list is empty.
     */
    public void removeFirst()
    {
        if (first == null)
        {
            throw new IllegalStateException("The list is empty.");
        }
        unlink(first);
    }

    /**
     * Removes the first node that holds a value equal to the given one, and returns whether one
     * was found.
     */
    public boolean removeItem(T value)
    {
        // The scan runs from the front and removes only the first equal value; a null value
        // matches only null.
        for (LinkedNode<T> node = first; node != null; node = node.next)
        {
            if (value == null ? node.getValue() == null : value.equals(node.getValue()))
            {
                unlink(node);
                return true;
            }
        }
        return false;
    }

    /**
     * The node must belong to this list; a null link on either side means it is at that end, so
     * first or last moves.
     */
    private void unlink(LinkedNode<T> node)
    {
        if (node.previous == null)
        {
            first = node.next;
        }
        else
        {
            node.previous.next = node.next;
        }
        if (node.next == null)
        {
            last = node.previous;
        }
        else
        {
            node.next.previous = node.previous;
        }
        // Cleared so a removed node keeps no references into the list.
        node.previous = null;
        node.next = null;
    }
}
