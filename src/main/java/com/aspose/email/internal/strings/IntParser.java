package com.aspose.email.internal.strings;

import com.aspose.email.internal.core.LongConverter;
import com.aspose.email.internal.core.NumberFormatter;

/**
 * Reads and writes ints as .NET does, the same in every culture. Number styles are the
 * NumberStyles numbers: 512 (hex digits) reads hexadecimal.
 */
public class IntParser
{
	/** Reads an int. */
	public static int parse(String s)
	{
		return (int) LongConverter.parseRange(s, 7, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/** Reads an int with number styles (512: hexadecimal, "FFFFFFFF" being -1). */
	public static int parse(String s, int styles)
	{
		return (int) LongConverter.parseRange(s, styles, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/** Reads an int; false (and 0) when the text is no int. */
	public static boolean tryParse(String s, int[] result)
	{
		long[] v = new long[1];
		boolean ok = LongConverter.tryParseRange(s, 7, Integer.MIN_VALUE, Integer.MAX_VALUE, v);
		// result must have at least one slot; it is written whether or not the text was read.
		result[0] = (int) v[0];
		return ok;
	}

	/** Reads an int with number styles (512: hexadecimal), in any culture; false (and 0) when the text is no int. */
	public static boolean tryParse(String s, int styles, Object culture, int[] result)
	{
		// culture is not read, so every culture gives the same result.
		long[] v = new long[1];
		boolean ok = LongConverter.tryParseRange(s, styles, Integer.MIN_VALUE, Integer.MAX_VALUE, v);
		result[0] = (int) v[0];
		return ok;
	}

	/** Reads an int; null gives 0. */
	public static int toInt32(String s)
	{
		// Only null gives 0; an empty text still goes to parse.
		return s == null ? 0 : parse(s);
	}

	/** Returns the int itself. */
	public static int convert(int value)
	{
		return value;
	}

	/** Writes an int in decimal. */
	public static String format(int value)
	{
		return Integer.toString(value);
	}

	/** Writes an int in decimal, in any culture. */
	public static String format(int value, Object culture)
	{
		// culture is not read: Integer.toString always writes ASCII digits with a leading '-', so
		// -42 gives "-42".
		return Integer.toString(value);
	}

	/** Writes an int with a .NET format text ("X4", "00"...). */
	public static String format(int value, String format)
	{
		// Boxed because NumberFormatter takes an object.
		return NumberFormatter.format(Integer.valueOf(value), format);
	}

	/** Writes an int in decimal. */
	public static String toString(int value)
	{
		return Integer.toString(value);
	}

	/** Writes an int in decimal, in any culture. */
	public static String toString(int value, Object culture)
	{
		return Integer.toString(value);
	}

	/** Writes an int with a .NET format text ("X4", "00"...). */
	public static String toString(int value, String format)
	{
		return format(value, format);
	}

	/** Writes an int in decimal. */
	public static String toText(int value)
	{
		return Integer.toString(value);
	}
}
