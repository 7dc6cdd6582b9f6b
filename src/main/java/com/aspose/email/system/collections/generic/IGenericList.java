package com.aspose.email.system.collections.generic;

import com.aspose.email.system.Array;
import com.aspose.email.system.collections.IList;

/**
 * A collection of objects read and written by index. It is also an IList, whose array copy
 * and locking members it gives default bodies.
 *
 * @param <T> the type of the objects
 */
public interface IGenericList<T> extends IGenericCollection<T>, IList<T>
{
    /**
     * Gets the object at the given index.
     */
    T get_Item(int index);

    /**
     * Replaces the object at the given index.
     */
    void set_Item(int index, T value);

    /**
     * Returns the index of the first object equal to item, or -1.
     */
    int indexOfItem(T item);

    /**
     * Inserts an object at the given index.
     */
    void insertItem(int index, T item);

    /**
     * Removes the object at the given index.
     */
    void removeAt(int index);

    /**
     * Adds an object at the end.
     */
    void addItem(T item);

    /**
     * Returns an enumerator that walks the list.
     */
    IGenericEnumerator<T> iterator();

    /**
     * Copies the objects into array, starting at index.
     */
    default void copyTo(Array array, int index)
    {
        // Element i goes to slot index + i, so with index 2 the first element lands in slot 2;
        // size() is read on every pass.
        for (int i = 0; i < size(); i++)
        {
            array.setValue(get_Item(i), index + i);
        }
    }

    /**
     * Gets the object to lock on: the list itself.
     */
    default Object getSyncRoot()
    {
        // Code that locks on this shares the monitor with any other code that locks the list
        // itself.
        return this;
    }

    /**
     * Returns false: the list does no locking of its own.
     */
    default boolean isSynchronized()
    {
        // Callers that share the list between threads must do their own locking.
        return false;
    }
}
