package com.aspose.email.system.collections.generic;

/**
 * A collection of objects read and written by index.
 *
 * @param <T> the type of the objects
 */
public interface IGenericList<T> extends IGenericCollection<T>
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
}
