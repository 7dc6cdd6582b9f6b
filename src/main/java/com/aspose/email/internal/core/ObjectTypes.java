package com.aspose.email.internal.core;

import com.aspose.email.internal.strings.TypeInfo;

/**
 * Gives the type of a value.
 */
public class ObjectTypes
{
	/** Returns the type of the value, whose text is the full class name. */
	public static TypeInfo typeOf(Object value)
	{
		return TypeInfo.of(value);
	}
}
