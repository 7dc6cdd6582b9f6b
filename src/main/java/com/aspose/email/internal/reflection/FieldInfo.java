package com.aspose.email.internal.reflection;

import java.lang.reflect.Field;

/**
 * A public field of a class.
 */
public class FieldInfo
{
    private final Field field;

    /**
     * Makes the field info of the given field.
     */
    public FieldInfo(Field field)
    {
        this.field = field;
    }

    /**
     * Reads the field of target (null for a static field).
     */
    public Object getValue(Object target)
    {
        try
        {
            // The result is ignored; if access is still refused, get throws and that becomes an
            // IllegalStateException with the same message.
            field.trySetAccessible();
            return field.get(target);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
