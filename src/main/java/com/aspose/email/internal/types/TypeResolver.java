package com.aspose.email.internal.types;

/**
 * Resolves the type objects of classes; see the runtime package's Operators for the type tests and
 * casts.
 */
public class TypeResolver extends com.aspose.email.internal.runtime.Operators
{
    /**
     * Gets the type object of a class.
     */
    public static <T> Class<T> resolve(Class<T> type)
    {
        // Returns its argument unchanged, so null gives null.
        return type;
    }
}
