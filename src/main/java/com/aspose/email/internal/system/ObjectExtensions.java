package com.aspose.email.internal.system;

/**
 * Gives the reflected type of a value, for the template engine's member look-ups.
 */
public class ObjectExtensions
{
	/**
	 * Returns the type of the value.
	 */
	public static Type getType(Object value)
	{
		// The run-time class of the value; a null value throws NullPointerException.
		return new Type(value.getClass());
	}
}
