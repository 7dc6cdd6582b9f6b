package com.aspose.email.internal.strings;

/**
 * The names of the class of a value.
 */
public class TypeInfo
{
	private final Class<?> type;

	private TypeInfo(Class<?> type)
	{
		this.type = type;
	}

	/** Returns the type of the value. */
	public static TypeInfo of(Object value)
	{
		// The run-time class: a String held as an Object gives java.lang.String; a null value
		// throws NullPointerException.
		return new TypeInfo(value.getClass());
	}

	/** Returns the full name of the class, with its package. */
	public final String getFullName()
	{
		return type.getName();
	}

	/** Returns the full name of the class. */
	@Override
	public String toString()
	{
		return type.getName();
	}
}
