package com.aspose.email.system.collections;

import java.util.Iterator;

/**
 * Walks a sequence of objects, as a java.util.Iterator does, and can go back to the start.
 *
 * @param <T> the type of the objects
 */
public interface IEnumerator<T> extends Iterator<T>
{
    /**
     * Goes back to before the first object.
     */
    void reset();
}
