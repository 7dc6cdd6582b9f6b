package com.aspose.email.internal.text;

/**
 * UTF-32, little- or big-endian, with or without the byte order mark as its preamble.
 */
public class Utf32Encoding extends MessageEncoder
{
	/** Makes UTF-32 of the given byte order, writing the byte order mark as preamble or not. */
	public Utf32Encoding(boolean bigEndian, boolean byteOrderMark)
	{
		// 12001 is the big-endian UTF-32 code page, 12000 the little-endian one.
		super(bigEndian ? 12001 : 12000, byteOrderMark);
	}
}
