package com.aspose.email.internal.strings;

/**
 * Unsigned 32-bit numbers, held in longs.
 */
public class UInt32
{
	/** Returns the unsigned number of the int's 32 bits. */
	public static long fromInt32(int value)
	{
		// -1 gives 4294967295; 0x80000000 gives 2147483648.
		return value & 0xFFFFFFFFL;
	}
}
