package com.aspose.email.system.collections;

import com.aspose.email.system.Array;

/**
 * A collection of objects that knows its size and copies itself into an array.
 *
 * @param <T> the type of the objects
 */
public interface ICollection<T> extends Iterable<T>
{
    /**
     * Returns an enumerator that walks the collection.
     */
    IEnumerator<T> iterator();

    /**
     * Copies the objects into array, starting at index.
     */
    void copyTo(Array array, int index);

    /**
     * Gets the object to lock on to use the collection from several threads.
     */
    Object getSyncRoot();

    /**
     * Gets whether the collection is safe to use from several threads.
     */
    boolean isSynchronized();

    /**
     * Gets the number of objects.
     */
    int size();
}
