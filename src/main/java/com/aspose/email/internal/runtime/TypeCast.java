package com.aspose.email.internal.runtime;

/**
 * Type tests and casts; see Operators.
 */
public class TypeCast extends Operators
{
	/**
	 * Casts as the C# {@code as} does, the way this name's callers test the result.
	 *
	 * @return the value, or null for null or a value of another type.
	 */
	public static <T> T cast(Object value, Class<T> type)
	{
		// Hides Operators.cast: here a value of another type gives null, not ClassCastException.
		return as(value, type);
	}
}
