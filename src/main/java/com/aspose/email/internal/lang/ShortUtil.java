package com.aspose.email.internal.lang;

/**
 * Reads and writes shorts as .NET does, the same in every culture; writing is that of
 * {@link com.aspose.email.internal.strings.IntParser}.
 */
public class ShortUtil extends com.aspose.email.internal.strings.IntParser
{
	/** Reads a short; false (and 0) when the text is no short. */
	public static boolean tryParse(String s, short[] result)
	{
		long[] v = new long[1];
		boolean ok = com.aspose.email.internal.core.LongConverter.tryParseRange(s, 7, Short.MIN_VALUE, Short.MAX_VALUE, v);
		// Set even when parsing fails, so result[0] is written on every call.
		result[0] = (short) v[0];
		return ok;
	}
}
