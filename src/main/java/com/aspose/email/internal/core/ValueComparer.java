package com.aspose.email.internal.core;

/**
 * Orders values.
 */
public class ValueComparer
{
	/** Returns a negative number when a comes before b, 0 when equal, positive after. */
	public static int compare(long a, long b)
	{
		// Long.compare rather than a - b, which overflows: Long.MIN_VALUE - 1 would come out
		// positive.
		return Long.compare(a, b);
	}
}
