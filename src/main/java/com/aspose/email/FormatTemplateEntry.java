package com.aspose.email;

import com.aspose.email.internal.system.Type;

/**
 * One property shown in a formatted message header: its caption, its property tag, the kind of
 * value it holds (0 string, 1 date, 2 percentage, 3 integer, 4 long, 5 duration in minutes) and,
 * for integers, the enumeration that names the values.
 */
class FormatTemplateEntry
{
	private final String name;
	private final long tag;
	private final int valueType;
	private final Type enumType;

	/**
	 * For entries whose values are shown without enumeration names.
	 */
	FormatTemplateEntry(String name, long tag, int valueType)
	{
		this(name, tag, valueType, null);
	}

	FormatTemplateEntry(String name, long tag, int valueType, Class<?> enumType)
	{
		this.name = name;
		this.tag = tag;
		this.valueType = valueType;
		// The class is wrapped once here, and a null class leaves getEnumType returning null.
		this.enumType = enumType == null ? null : new Type(enumType);
	}

	/**
	 * Gets the caption, which also names the entry's template.
	 */
	final String getName()
	{
		return name;
	}

	/**
	 * Gets the property tag; values below 0xFFFF are short ids that the message resolves.
	 */
	final long getTag()
	{
		return tag;
	}

	/**
	 * Gets the kind of value.
	 */
	final int getValueType()
	{
		return valueType;
	}

	/**
	 * Gets the enumeration naming integer values, or null.
	 */
	final Type getEnumType()
	{
		return enumType;
	}
}
