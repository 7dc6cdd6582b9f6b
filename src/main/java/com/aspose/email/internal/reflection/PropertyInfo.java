package com.aspose.email.internal.reflection;

import java.lang.reflect.Method;

/**
 * A public property of a class, read through its getter method.
 */
public class PropertyInfo
{
    private final Method getter;

    /**
     * Makes the property read by the given getter.
     */
    public PropertyInfo(Method getter)
    {
        this.getter = getter;
    }

    /**
     * Reads the property of target (null for a static property). The index arguments are for
     * indexed properties; null or none for a plain one.
     */
    public Object getValue(Object target, Object[] index)
    {
        // Goes through MethodInfo.call: null index means no arguments, and the getter's unchecked
        // exceptions come out unwrapped.
        return MethodInfo.call(getter, target, index == null ? new Object[0] : index);
    }
}
