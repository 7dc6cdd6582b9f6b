package com.aspose.email.system.collections;

/**
 * A collection of objects read by index.
 *
 * @param <T> the type of the objects
 */
public interface IList<T> extends ICollection<T>
{
    /**
     * Adds an object at the end.
     */
    void addItem(T value);

    /**
     * Gets the object at the given index.
     */
    T get_Item(int index);
}
