package com.aspose.email.internal.lang;

/**
 * Number helpers with the meaning of the .NET Math methods.
 */
public class MathUtil
{
	/** Returns the larger number. */
	public static int max(int a, int b)
	{
		return Math.max(a, b);
	}

	/** Returns the smaller number. */
	public static int min(int a, int b)
	{
		return Math.min(a, b);
	}

	/** Returns the smallest whole number not below the value. */
	public static double ceiling(double value)
	{
		return Math.ceil(value);
	}

	/** Returns the smallest whole number not below the value. */
	public static java.math.BigDecimal ceiling(java.math.BigDecimal value)
	{
		// Scale 0, rounding toward positive infinity: 2.1 gives 3 and -2.1 gives -2.
		return value.setScale(0, java.math.RoundingMode.CEILING);
	}

	/** Returns -1, 0 or 1 by the sign of the number. */
	public static int sign(int value)
	{
		return Integer.signum(value);
	}
}
