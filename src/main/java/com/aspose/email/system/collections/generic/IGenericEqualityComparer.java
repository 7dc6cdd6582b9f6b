package com.aspose.email.system.collections.generic;

/**
 * Decides whether two objects are equal and gives the hash code that goes with that equality.
 *
 * @param <T> the type of the objects
 */
public interface IGenericEqualityComparer<T>
{
    /**
     * Tells whether x and y are equal.
     */
    boolean equals(T x, T y);

    /**
     * Returns the hash code of obj; equal objects have the same one.
     */
    int hashCode(T obj);
}
