package com.aspose.email.internal.types;

import com.aspose.email.internal.system.ObjectExtensions;
import com.aspose.email.internal.system.Type;

/**
 * Type tests and casts (see the runtime package's Operators) and the reflected type of a value.
 */
public class TypeHelper extends com.aspose.email.internal.runtime.Operators
{
    /**
     * Gets the reflected type of a value.
     */
    public static Type getType(Object value)
    {
        // This only delegates to ObjectExtensions, so what a null value gives is decided there.
        return ObjectExtensions.getType(value);
    }
}
