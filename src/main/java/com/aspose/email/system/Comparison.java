package com.aspose.email.system;

/**
 * A method that compares two objects of the same type.
 *
 * @param <T> the type of the objects compared
 */
public interface Comparison<T>
{
    /**
     * Returns a negative number, zero or a positive number as x is less than, equal to or
     * greater than y.
     */
    int invoke(T x, T y);
}
