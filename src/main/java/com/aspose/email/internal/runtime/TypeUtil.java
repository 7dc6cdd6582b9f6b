package com.aspose.email.internal.runtime;

/**
 * Type objects, type tests, casts and numeric conversions (see Operators), and the registration of
 * the factories that make default instances of types.
 */
public class TypeUtil extends Operators
{
    /**
     * Registers the factory that makes default instances of the given type.
     */
    public static void register(Class<?> type, ObjectFactory factory)
    {
        // Uses the same table as Operators.registerFactory, so a later call for a type replaces
        // its factory.
        ObjectFactory.register(type, factory);
    }

    /**
     * Gets the type object of a class.
     */
    public static <T> Class<T> getType(Class<T> type)
    {
        return type;
    }
}
