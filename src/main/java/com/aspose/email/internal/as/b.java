package com.aspose.email.internal.as;

import com.aspose.email.internal.runtime.Operators;

/**
 * Type objects, type tests and casts, and the registration of default-instance factories.
 */
public class b
{
    /**
     * Gets the type object of a class.
     */
    public static <T> Class<T> a(Class<T> type)
    {
        return Operators.typeOf(type);
    }

    /**
     * Returns obj as the given type, or null when it is null or of another type.
     */
    public static <T> T a(Object obj, Class<T> type)
    {
        return Operators.as(obj, type);
    }

    /**
     * Tells whether obj is a non-null instance of the given type.
     */
    public static boolean b(Object obj, Class<?> type)
    {
        return Operators.is(obj, type);
    }

    /**
     * Registers the factory that makes default instances of the given type.
     */
    public static void a(Class<?> type, f factory)
    {
        Operators.registerFactory(type, factory);
    }
}
