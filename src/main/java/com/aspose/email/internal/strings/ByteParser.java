package com.aspose.email.internal.strings;

/**
 * Reads unsigned bytes (0 to 255), held in Java bytes.
 */
public class ByteParser
{
	/** Reads a byte in decimal. */
	public static byte parse(String s)
	{
		// Values 128 to 255 come back negative: "200" gives -56; mask with 0xFF to get 200.
		return (byte) com.aspose.email.internal.core.LongConverter.parseRange(s, 7, 0, 255);
	}

	/** Reads a byte with number styles (512: hexadecimal). */
	public static byte parseWithStyle(String s, int styles)
	{
		return (byte) com.aspose.email.internal.core.LongConverter.parseRange(s, styles, 0, 255);
	}
}
