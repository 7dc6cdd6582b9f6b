package com.aspose.email.system;

/**
 * A method that tells whether an object meets a condition.
 *
 * @param <T> the type of the object tested
 */
public interface Predicate<T>
{
    /**
     * Returns true when the object meets the condition.
     */
    boolean invoke(T obj);
}
