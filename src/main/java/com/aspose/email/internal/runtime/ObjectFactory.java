package com.aspose.email.internal.runtime;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes new default instances of one type. A type registers its factory (Operators.registerFactory
 * and the register methods beside it) so that code which makes instances by type, such as arrays
 * of value types, can fill them.
 */
public abstract class ObjectFactory
{
    /**
     * Shared by every thread, since registration and lookup may happen at the same time.
     */
    private static final ConcurrentHashMap<Class<?>, ObjectFactory> FACTORIES =
            new ConcurrentHashMap<Class<?>, ObjectFactory>();

    /**
     * Makes a new default instance.
     */
    public abstract Object create();

    /**
     * Makes a new default instance, as create does.
     */
    public Object newInstance()
    {
        return create();
    }

    /**
     * A later registration for the same type replaces the earlier one.
     */
    static void register(Class<?> type, ObjectFactory factory)
    {
        FACTORIES.put(type, factory);
    }

    /**
     * Makes a new default instance of the given type with its registered factory, or returns null
     * when the type registers none. The type is initialized first, since types register their
     * factories when they are initialized.
     */
    public static Object createInstance(Class<?> type)
    {
        ObjectFactory factory = FACTORIES.get(type);
        // Primitive and array types have no static initializer that could register, so they skip
        // the forced load.
        if (factory == null && !type.isPrimitive() && !type.isArray())
        {
            try
            {
                // Loading with initialize set to true runs the type's static initializer, where it
                // registers its factory. If the initializer has already run, nothing happens.
                Class.forName(type.getName(), true, type.getClassLoader());
            }
            catch (ClassNotFoundException e)
            {
                return null;
            }
            // Looks again, since the initialization may just have registered a factory.
            factory = FACTORIES.get(type);
        }
        // Every call makes a new instance.
        return factory == null ? null : factory.create();
    }
}
