package com.aspose.email.internal.common;

/**
 * Object helpers with the meaning of the .NET object methods.
 */
public class ObjectHelper
{
	/**
	 * Tells whether two values are equal by their equals; two nulls are equal.
	 */
	public static boolean areEqual(Object a, Object b)
	{
		// a == b covers two nulls and the same object before equals runs; a null on only one side
		// gives false without calling equals.
		return a == b || (a != null && b != null && a.equals(b));
	}

	/**
	 * Tells whether two values are equal by their equals; two nulls are equal.
	 */
	public static boolean equals(Object a, Object b)
	{
		return areEqual(a, b);
	}

	/**
	 * Tells whether two references point to the same object.
	 */
	public static boolean referenceEquals(Object a, Object b)
	{
		return a == b;
	}

	/**
	 * Tells whether two references point to the same object.
	 */
	public static boolean areSame(Object a, Object b)
	{
		return a == b;
	}

	/**
	 * Returns the class of the value.
	 */
	public static Class<?> getType(Object value)
	{
		// A null value throws NullPointerException here, while isInstanceOf gives false for null.
		return value.getClass();
	}

	/**
	 * Tells whether the value is an instance of the class.
	 */
	public static boolean isInstanceOf(Object value, Class<?> type)
	{
		return type.isInstance(value);
	}

	/**
	 * Returns the value, or the fallback when the value is null.
	 */
	public static <T> T coalesce(T value, T fallback)
	{
		return value != null ? value : fallback;
	}

	/**
	 * Boxes a number.
	 */
	public static Object box(int value)
	{
		return Integer.valueOf(value);
	}

	/**
	 * Converts a boxed number of the given .NET type code to an int, as an unchecked cast does.
	 */
	public static int convertToInt(Number value, int typeCode)
	{
		return com.aspose.email.internal.core.Convert.convertToInt(value, typeCode);
	}
}
