package com.aspose.email.system.collections;

import com.aspose.email.system.Array;
import com.aspose.email.system.collections.generic.List;

/**
 * A list of objects that grows as needed; it is mostly used raw, holding objects of any type.
 *
 * @param <T> the type of the objects
 */
public class ArrayList<T> extends List<T> implements IList<T>
{
    /**
     * Creates an empty list.
     */
    public ArrayList()
    {
        super();
    }

    /**
     * Copies the objects into array, starting at index.
     */
    public void copyTo(Array array, int index)
    {
        for (int i = 0; i < size(); i++)
        {
            array.setValue(get(i), index + i);
        }
    }

    /**
     * Gets the object to lock on: the list itself.
     */
    public Object getSyncRoot()
    {
        return this;
    }

    /**
     * Returns false: the list does no locking of its own.
     */
    public boolean isSynchronized()
    {
        return false;
    }
}
