package com.aspose.email.system;

/**
 * The base of the classes that stand for value types: they are copied by value with Clone and
 * CloneTo.
 *
 * @param <T> the class itself
 */
public abstract class Struct<T> implements Cloneable
{
    /**
     * Returns a copy of this value.
     */
    public abstract T Clone();

    /**
     * Copies this value into that.
     */
    public abstract void CloneTo(T that);
}
