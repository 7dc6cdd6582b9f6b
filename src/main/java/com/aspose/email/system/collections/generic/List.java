package com.aspose.email.system.collections.generic;

import com.aspose.email.system.Comparison;
import com.aspose.email.system.Predicate;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.NoSuchElementException;

/**
 * A list of objects that grows as needed and is read by index. It is also a java.util.List.
 *
 * @param <T> the type of the elements
 */
public class List<T> extends ArrayList<T> implements IGenericList<T>
{
    /**
     * Creates an empty list.
     */
    public List()
    {
        super();
    }

    /**
     * Creates an empty list with room for the given number of elements.
     */
    public List(int capacity)
    {
        super(capacity);
    }

    /**
     * Creates a list that holds the elements of items, in their order.
     */
    public List(Iterable<? extends T> items)
    {
        super();
        // Each element is added in turn; a null items throws NullPointerException from the
        // for-each.
        addRange(items);
    }

    /**
     * Returns a list that holds the elements of a java.util.List.
     */
    public static <T> List<T> fromJava(java.util.List<T> list)
    {
        // The elements are copied, so later changes to either list do not reach the other.
        return new List<T>(list);
    }

    /**
     * Adds an element at the end.
     */
    public void addItem(T item)
    {
        add(item);
    }

    /**
     * Adds the elements of items at the end, in their order.
     */
    public void addRange(Iterable<? extends T> items)
    {
        for (T item : items)
        {
            add(item);
        }
    }

    /**
     * Inserts an element at the given index.
     */
    public void insertItem(int index, T item)
    {
        add(index, item);
    }

    /**
     * Inserts the elements of items at the given index, in their order.
     */
    public void insertRange(int index, Iterable<? extends T> items)
    {
        // Items are gathered first so that items may be this list itself, since adding to it while
        // walking it would throw ConcurrentModificationException. A bad index throws only after
        // the walk.
        java.util.List<T> copy = new ArrayList<T>();
        for (T item : items)
        {
            copy.add(item);
        }
        addAll(index, copy);
    }

    /**
     * Gets the element at the given index.
     */
    public T get_Item(int index)
    {
        return get(index);
    }

    /**
     * Replaces the element at the given index.
     */
    public void set_Item(int index, T value)
    {
        set(index, value);
    }

    /**
     * Removes the element at the given index.
     */
    public void removeAt(int index)
    {
        remove(index);
    }

    /**
     * Removes the first element equal to item; returns whether one was removed.
     */
    public boolean removeItem(T item)
    {
        return remove(item);
    }

    /**
     * Removes count elements starting at index (note: the count, not an end index, as in
     * java.util.ArrayList; so subList(...).clear() is not to be used on this list).
     */
    @Override
    public void removeRange(int index, int count)
    {
        // Index 2 with count 3 removes the elements at 2, 3 and 4; ArrayList is given the end
        // index 5.
        checkRange(index, count);
        super.removeRange(index, index + count);
    }

    /**
     * Returns a new list with count elements starting at index.
     */
    public List<T> getRange(int index, int count)
    {
        checkRange(index, count);
        // The subList view is copied, so the result does not change along with this list.
        return new List<T>(subList(index, index + count));
    }

    /**
     * Tells whether the list holds an element equal to item.
     */
    public boolean containsItem(T item)
    {
        return contains(item);
    }

    /**
     * Returns the index of the first element equal to item, or -1.
     */
    public int indexOfItem(T item)
    {
        return indexOf(item);
    }

    /**
     * Copies the elements into array, starting at arrayIndex.
     */
    public void copyToTArray(T[] array, int arrayIndex)
    {
        for (int i = 0; i < size(); i++)
        {
            array[arrayIndex + i] = get(i);
        }
    }

    /**
     * Returns false: the list can be changed.
     */
    public boolean isReadOnly()
    {
        return false;
    }

    /**
     * Returns the first element that matches, or null.
     */
    public T find(Predicate<T> match)
    {
        int index = findIndex(match);
        // A null result can also mean that a null element matched.
        return index < 0 ? null : get(index);
    }

    /**
     * Returns the index of the first element that matches, or -1.
     */
    public int findIndex(Predicate<T> match)
    {
        return findIndex(0, match);
    }

    /**
     * Returns the index of the first element at or after startIndex that matches, or -1.
     */
    public int findIndex(int startIndex, Predicate<T> match)
    {
        // A startIndex equal to size() is allowed and finds nothing.
        if (startIndex < 0 || startIndex > size())
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        for (int i = startIndex; i < size(); i++)
        {
            if (match.invoke(get(i)))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tells whether some element matches.
     */
    public boolean exists(Predicate<T> match)
    {
        return findIndex(match) >= 0;
    }

    /**
     * Sorts the elements in their natural order.
     */
    @SuppressWarnings("unchecked")
    public void sort()
    {
        // The cast picks ArrayList.sort(Comparator) over sort(Comparison); a null comparator sorts
        // by natural order, so the elements must be Comparable.
        sort((java.util.Comparator<T>) null);
    }

    /**
     * Sorts the elements with the given comparison.
     */
    public void sort(final Comparison<T> comparison)
    {
        sort(new java.util.Comparator<T>()
        {
            public int compare(T x, T y)
            {
                return comparison.invoke(x, y);
            }
        });
    }

    /**
     * Reverses the order of the elements.
     */
    public void reverse()
    {
        Collections.reverse(this);
    }

    /**
     * Returns an enumerator over the elements, in order.
     */
    @Override
    public Enumerator<T> iterator()
    {
        return new Enumerator<T>(this);
    }

    /**
     * Index and count must be non-negative and must end no later than size(); with size 5, index 3
     * and count 2 pass, but count 3 throws.
     */
    private void checkRange(int index, int count)
    {
        if (index < 0 || count < 0)
        {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "count");
        }
        if (index + count > size())
        {
            throw new ArgumentOutOfRangeException("count");
        }
    }

    /**
     * Walks a list from its first element to its last.
     *
     * @param <T> the type of the elements
     */
    public static class Enumerator<T> implements IGenericEnumerator<T>
    {
        private final List<T> list;
        /**
         * Index of the element that next returns; a new enumerator starts at 0.
         */
        private int index;

        Enumerator(List<T> list)
        {
            this.list = list;
        }

        /**
         * Tells whether an element is left.
         */
        public boolean hasNext()
        {
            // Size is read on each call, so elements added or removed during the walk are seen.
            return index < list.size();
        }

        /**
         * Returns the next element.
         */
        public T next()
        {
            if (index >= list.size())
            {
                throw new NoSuchElementException();
            }
            return list.get(index++);
        }

        /**
         * Removes the element last returned by next.
         */
        public void remove()
        {
            if (index == 0)
            {
                throw new IllegalStateException();
            }
            // Stepping back keeps the enumerator on the element that moved into the freed slot, so
            // the following next returns it.
            list.remove(--index);
        }

        /**
         * Goes back to before the first element.
         */
        public void reset()
        {
            index = 0;
        }

        /**
         * Ends the walk.
         */
        public void dispose()
        {
        }
    }
}
