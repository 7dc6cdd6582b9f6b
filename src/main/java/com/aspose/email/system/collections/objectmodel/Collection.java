package com.aspose.email.system.collections.objectmodel;

import com.aspose.email.system.collections.generic.IGenericEnumerator;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;

/**
 * The base of collections that check what is put into them: every addition goes through
 * insertItem and every replacement through setItem, which subclasses override.
 *
 * @param <T> the type of the elements
 */
public class Collection<T> implements IGenericList<T>
{
    /**
     * Private and final, so subclasses reach the elements only through the members below.
     */
    private final List<T> items = new List<T>();

    /**
     * Creates an empty collection.
     */
    public Collection()
    {
    }

    /**
     * Gets the number of elements.
     */
    public int size()
    {
        return items.size();
    }

    /**
     * Returns false: the collection can be changed.
     */
    public boolean isReadOnly()
    {
        return false;
    }

    /**
     * Adds an element at the end, through insertItem.
     */
    public void addItem(T item)
    {
        // Going through insertItem lets a subclass that overrides it check every addition, at the
        // end as well as in the middle.
        insertItem(items.size(), item);
    }

    /**
     * Inserts an element at the given index.
     */
    public void insertItem(int index, T item)
    {
        items.insertItem(index, item);
    }

    /**
     * Gets the element at the given index.
     */
    public T get_Item(int index)
    {
        return items.get_Item(index);
    }

    /**
     * Replaces the element at the given index, through setItem.
     */
    public void set_Item(int index, T value)
    {
        // Routed through setItem for the same reason: a subclass override sees every replacement.
        setItem(index, value);
    }

    /**
     * Replaces the element at the given index.
     */
    protected void setItem(int index, T value)
    {
        items.set_Item(index, value);
    }

    /**
     * Removes the element at the given index.
     */
    public void removeAt(int index)
    {
        // Removals go straight to the list, and no overridable method sees them.
        items.removeAt(index);
    }

    /**
     * Removes the first element equal to item; returns whether one was removed.
     */
    public boolean removeItem(T item)
    {
        return items.removeItem(item);
    }

    /**
     * Removes all elements.
     */
    public void clear()
    {
        items.clear();
    }

    /**
     * Tells whether the collection holds an element equal to item.
     */
    public boolean containsItem(T item)
    {
        return items.containsItem(item);
    }

    /**
     * Returns the index of the first element equal to item, or -1.
     */
    public int indexOfItem(T item)
    {
        return items.indexOfItem(item);
    }

    /**
     * Copies the elements into array, starting at arrayIndex.
     */
    public void copyToTArray(T[] array, int arrayIndex)
    {
        items.copyToTArray(array, arrayIndex);
    }

    /**
     * Returns an enumerator over the elements, in order.
     */
    public IGenericEnumerator<T> iterator()
    {
        // The enumerator is the inner list's own, so removal through it reaches the list directly.
        return items.iterator();
    }
}
