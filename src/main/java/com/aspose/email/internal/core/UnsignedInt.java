package com.aspose.email.internal.core;

/**
 * An unsigned 32-bit number held as a value, as the .NET uint: arithmetic wraps around at 2^32.
 */
public class UnsignedInt implements Comparable<UnsignedInt>
{
	/**
	 * The number's 32 bits as a signed int: 3000000000 is held as -1294967296.
	 */
	private int bits;

	private UnsignedInt(int bits)
	{
		this.bits = bits;
	}

	/** Makes the number of the int's 32 bits. */
	public static UnsignedInt fromInt32(int value)
	{
		return new UnsignedInt(value);
	}

	/** Makes the number of the low 32 bits of the long. */
	public static UnsignedInt fromInt64(long value)
	{
		return new UnsignedInt((int) value);
	}

	/** Returns the number, from 0 to 2^32 - 1. */
	public static long toLong(UnsignedInt value)
	{
		// Masking undoes sign extension, so bits of -1 give 4294967295.
		return value.bits & 0xFFFFFFFFL;
	}

	/** Returns the number, from 0 to 2^32 - 1. */
	public static long unsignedToLong(UnsignedInt value)
	{
		return toLong(value);
	}

	/** Adds two numbers, wrapping around at 2^32. */
	public static UnsignedInt add(UnsignedInt a, UnsignedInt b)
	{
		// Int addition overflows silently, which gives the wrap: 4294967295 + 1 gives 0.
		return new UnsignedInt(a.bits + b.bits);
	}

	/** Returns a copy of this value. */
	public final UnsignedInt copy()
	{
		return new UnsignedInt(bits);
	}

	/** Copies this value into that one. */
	public final void copyTo(UnsignedInt that)
	{
		that.bits = bits;
	}

	@Override
	public int compareTo(UnsignedInt other)
	{
		// Unsigned compare: a signed one would put 3000000000 (negative bits) below 1.
		return Integer.compareUnsigned(bits, other.bits);
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof UnsignedInt && ((UnsignedInt) obj).bits == bits;
	}

	@Override
	public int hashCode()
	{
		return bits;
	}

	@Override
	public String toString()
	{
		return Long.toString(bits & 0xFFFFFFFFL);
	}
}
