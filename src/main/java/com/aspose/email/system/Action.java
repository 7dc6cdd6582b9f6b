package com.aspose.email.system;

/**
 * A method that takes one argument and returns nothing.
 *
 * @param <T> the type of the argument
 */
public interface Action<T>
{
    /**
     * Runs the method.
     */
    void invoke(T obj);
}
