package com.aspose.email.system.collections.generic;

/**
 * A sequence of objects that can be walked with an enumerator, and with Java's for-each.
 *
 * @param <T> the type of the objects
 */
public interface IGenericEnumerable<T> extends Iterable<T>
{
    /**
     * Returns an enumerator that walks the sequence.
     */
    IGenericEnumerator<T> iterator();
}
