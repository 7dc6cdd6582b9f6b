package com.aspose.email.internal.strings;

/**
 * Reads unsigned 32-bit numbers, held in longs.
 */
public class UInt32Util extends com.aspose.email.internal.core.LongConverter
{
	/** Reads an unsigned 32-bit number with number styles (512: hexadecimal). */
	public static long parse(String s, int styles)
	{
		// The range is 0 to 4294967295, which a long holds without sign trouble.
		return parseRange(s, styles, 0, 0xFFFFFFFFL);
	}
}
