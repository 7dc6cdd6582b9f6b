/*
 * Wraps any Java array as an Iterable through reflection, so code can loop over an int[] or a
 * String[] in the same way.
 */
package com.aspose.email;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Views of arrays as Iterables.
 */
class ArrayIterables
{
    /**
     * Returns the elements of an array of any element type, primitives boxed, in index order.
     */
    static Iterable<Object> toIterable(final Object array)
    {
        // The length is read once, so getLength fails on a non-array or null argument when
        // toIterable is called, not later while iterating.
        final int length = java.lang.reflect.Array.getLength(array);
        return new Iterable<Object>()
        {
            public Iterator<Object> iterator()
            {
                return new Iterator<Object>()
                {
                    // Each iterator() call starts its own index at 0.
                    private int index;

                    public boolean hasNext()
                    {
                        return index < length;
                    }

                    public Object next()
                    {
                        if (index >= length)
                        {
                            throw new NoSuchElementException();
                        }
                        // Array.get boxes primitives; for new int[]{7, 9} this returns Integer 7,
                        // then 9, and a third call throws NoSuchElementException.
                        return java.lang.reflect.Array.get(array, index++);
                    }
                };
            }
        };
    }
}
