package com.aspose.email.internal.core;

import com.aspose.email.system.exceptions.FormatException;

/**
 * Reads and writes doubles as .NET does, the same in every culture.
 */
public class DoubleUtil
{
	/** Reads a double. */
	public static double parse(String s)
	{
		try
		{
			// Uses Java syntax, so "NaN", "Infinity", hex and a "d" suffix are also read. A null
			// text throws NullPointerException, not FormatException.
			return Double.parseDouble(s.trim());
		}
		catch (NumberFormatException e)
		{
			throw new FormatException("Input string was not in a correct format.");
		}
	}

	/** Writes a double in its shortest form ("1.5", "3", "1E+20"). */
	public static String format(double value)
	{
		return NumberFormatter.format(Double.valueOf(value), null);
	}

	/** Writes a double in its shortest form ("1.5", "3", "1E+20"). */
	public static String toString(double value)
	{
		return format(value);
	}
}
