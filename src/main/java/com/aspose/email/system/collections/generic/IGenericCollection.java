package com.aspose.email.system.collections.generic;

/**
 * A collection of objects that can be added, found and removed.
 *
 * @param <T> the type of the objects
 */
public interface IGenericCollection<T> extends IGenericEnumerable<T>
{
    /**
     * Gets the number of objects.
     */
    int size();

    /**
     * Gets whether the collection cannot be changed.
     */
    boolean isReadOnly();

    /**
     * Adds an object.
     */
    void addItem(T item);

    /**
     * Removes all objects.
     */
    void clear();

    /**
     * Tells whether the collection holds an object equal to item.
     */
    boolean containsItem(T item);

    /**
     * Copies the objects into array, starting at arrayIndex.
     */
    void copyToTArray(T[] array, int arrayIndex);

    /**
     * Removes the first object equal to item; returns whether one was removed.
     */
    boolean removeItem(T item);
}
