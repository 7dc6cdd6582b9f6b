package com.aspose.email.internal.core;

/**
 * Writes bytes as hexadecimal text.
 */
public class HexConverter
{
	/** Writes each byte as two upper-case hex digits, with nothing between them. */
	public static String toHexString(byte[] data)
	{
		java.lang.StringBuilder sb = new java.lang.StringBuilder(data.length * 2);
		for (byte b : data)
		{
			// The shift sign-extends negative bytes; masking with 0xF keeps one nibble, so (byte)
			// 0xAB writes "AB".
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
					.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
		}
		return sb.toString();
	}
}
