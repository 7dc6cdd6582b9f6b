package com.aspose.email.internal.system;

import com.aspose.email.internal.reflection.FieldInfo;
import com.aspose.email.internal.reflection.MethodInfo;
import com.aspose.email.internal.reflection.PropertyInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * A reflected class whose public properties (getX/isX methods), fields and methods are found by
 * name. The look-ups take the .NET binding flags: 8 asks for static members, 4 for instance
 * ones, 1 ignores the case of the name.
 */
public class Type
{
	private final Class<?> type;

	/**
	 * Makes the type of a class.
	 */
	public Type(Class<?> type)
	{
		this.type = type;
	}

	/**
	 * Returns the class.
	 */
	public final Class<?> toClass()
	{
		return type;
	}

	/**
	 * Returns the full name of the class, with its package.
	 */
	public final String getFullName()
	{
		return type.getName();
	}

	/**
	 * Returns the simple name of the class.
	 */
	public final String getName()
	{
		return type.getSimpleName();
	}

	private static boolean fits(int modifiers, int bindingFlags)
	{
		boolean isStatic = Modifier.isStatic(modifiers);
		// Only public members fit; static ones need flag 8 and instance ones flag 4, so 12 takes
		// both and 0 finds nothing.
		return Modifier.isPublic(modifiers) && (isStatic ? (bindingFlags & 8) != 0 : (bindingFlags & 4) != 0);
	}

	private static boolean sameName(String a, String b, int bindingFlags)
	{
		return (bindingFlags & 1) != 0 ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	/**
	 * Finds the public property of that name (its getX or isX method), or null.
	 */
	public final PropertyInfo getProperty(String name, int bindingFlags)
	{
		// getMethods includes inherited public methods, so "Class" finds getClass; their order is
		// unspecified, so when several match, any of them may be returned.
		for (Method m : type.getMethods())
		{
			// Any non-void return type counts, for isX as well as getX.
			if (m.getParameterCount() == 0 && m.getReturnType() != void.class && fits(m.getModifiers(), bindingFlags)
					&& (sameName(m.getName(), "get" + name, bindingFlags) || sameName(m.getName(), "is" + name, bindingFlags)))
			{
				return new PropertyInfo(m);
			}
		}
		return null;
	}

	/**
	 * Finds the public field of that name, or null.
	 */
	public final FieldInfo getField(String name, int bindingFlags)
	{
		// getFields includes inherited public fields.
		for (Field f : type.getFields())
		{
			if (fits(f.getModifiers(), bindingFlags) && sameName(f.getName(), name, bindingFlags))
			{
				return new FieldInfo(f);
			}
		}
		return null;
	}

	/**
	 * Finds the public method of that name whose parameters take arguments of the given types
	 * (a null type, from a null argument, fits any parameter that is not primitive), or null.
	 */
	public final MethodInfo getMethod(String name, int bindingFlags, Object binder, Type[] argumentTypes, Object modifiers)
	{
		for (Method m : type.getMethods())
		{
			if (!fits(m.getModifiers(), bindingFlags) || !sameName(m.getName(), name, bindingFlags)
					|| m.getParameterCount() != argumentTypes.length)
			{
				continue;
			}
			Class<?>[] parameters = m.getParameterTypes();
			boolean match = true;
			for (int i = 0; i < parameters.length && match; i++)
			{
				Class<?> p = wrap(parameters[i]);
				// A null argument type fits only a reference parameter; wrap lets an Integer
				// argument fit an int parameter. The first fitting method wins, not the most
				// specific one.
				match = argumentTypes[i] == null ? !parameters[i].isPrimitive() : p.isAssignableFrom(argumentTypes[i].type);
			}
			if (match)
			{
				return new MethodInfo(m);
			}
		}
		return null;
	}

	private static Class<?> wrap(Class<?> c)
	{
		if (!c.isPrimitive())
		{
			return c;
		}
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == boolean.class) return Boolean.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == short.class) return Short.class;
		if (c == byte.class) return Byte.class;
		// char is the only primitive left, since void is never a parameter type.
		return Character.class;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Two types are equal only when they hold the same Class object.
		return obj instanceof Type && ((Type) obj).type == type;
	}

	@Override
	public int hashCode()
	{
		return type.hashCode();
	}

	@Override
	public String toString()
	{
		return type.getName();
	}
}
