package com.aspose.email.internal.core;

/**
 * Reads unsigned 32-bit numbers, held in longs.
 */
public class UInt32Parser extends LongConverter
{
	/** Reads an unsigned 32-bit number; false (and 0) when the text is none. */
	public static boolean tryParse(String s, long[] result)
	{
		// The bounds 0 and 0xFFFFFFFF (4294967295) span every unsigned 32-bit value.
		return tryParseRange(s, 7, 0, 0xFFFFFFFFL, result);
	}
}
