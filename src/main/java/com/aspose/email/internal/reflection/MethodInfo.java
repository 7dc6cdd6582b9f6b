package com.aspose.email.internal.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A public method of a class.
 */
public class MethodInfo
{
    private final Method method;

    /**
     * Makes the method info of the given method.
     */
    public MethodInfo(Method method)
    {
        this.method = method;
    }

    /**
     * Calls the method on target (null for a static method) with the given arguments and returns
     * its result (null for a void method). An exception the method throws is thrown on as it is
     * when it is unchecked.
     */
    public Object invoke(Object target, Object[] args)
    {
        // A null argument array is sent as none, so invoke(x, null) calls a method without
        // parameters.
        return call(method, target, args == null ? new Object[0] : args);
    }

    /**
     * Shared with PropertyInfo, so getters and methods report failures the same way.
     */
    static Object call(Method method, Object target, Object[] args)
    {
        try
        {
            // A public method of a class that is not public is reachable only this way.
            method.trySetAccessible();
            return method.invoke(target, args);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
        catch (InvocationTargetException e)
        {
            // Unwrap the reflection wrapper so callers see the method's own unchecked exception or
            // Error; a checked one is wrapped in IllegalStateException with its message.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
            {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error)
            {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause.getMessage(), cause);
        }
    }
}
