package com.aspose.email.internal.collections;

/**
 * A last-in, first-out stack (push, pop, peek, size).
 *
 * @param <T> the type of the elements
 */
public class Stack<T> extends java.util.Stack<T>
{
}
