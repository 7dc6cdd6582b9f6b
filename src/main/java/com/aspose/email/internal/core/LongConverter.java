package com.aspose.email.internal.core;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.FormatException;

/**
 * Reads and writes whole numbers as .NET does, the same in every culture. Number styles are the
 * NumberStyles numbers: 512 (hex digits) reads hexadecimal, any other style decimal; white space
 * around the digits is allowed.
 */
public class LongConverter
{
	/**
	 * Reads a number that must lie between min and max.
	 */
	public static long parseRange(String s, int styles, long min, long max)
	{
		if (s == null)
		{
			throw new ArgumentNullException("s");
		}
		String t = s.trim();
		long v;
		try
		{
			if ((styles & 512) != 0)
			{
				// Hex text carries no sign, and more than 16 digits cannot fit in 64 bits.
				if (t.length() == 0 || t.length() > 16 || t.startsWith("-") || t.startsWith("+"))
				{
					throw new NumberFormatException();
				}
				v = Long.parseUnsignedLong(t, 16);
				// With a signed range, the hex digits may fill the unsigned range of the same
				// width: int bounds give 2 × 2147483647 + 1 = 4294967295, that is FFFFFFFF.
				long unsignedMax = min < 0 ? max * 2 + 1 : max;
				// For the full long range every 64-bit pattern fits, and parseUnsignedLong already
				// yields it as the signed long: FFFFFFFFFFFFFFFF reads as -1.
				if (min < 0 && max == Long.MAX_VALUE)
				{
					return v;
				}
				// Compared unsigned, since v may already be negative as a signed long.
				if (Long.compareUnsigned(v, unsignedMax) > 0)
				{
					throw new ArithmeticException("Value was either too large or too small.");
				}
				// Values above max wrap to the negative number with the same bits: FFFFFFFF within
				// int bounds gives 4294967295 - 4294967296 = -1.
				return min < 0 && v > max ? v - unsignedMax - 1 : v;
			}
			else
			{
				v = Long.parseLong(t.startsWith("+") ? t.substring(1) : t);
			}
		}
		catch (NumberFormatException e)
		{
			// Digits with at most a leading sign can only have failed by being too large, so they
			// report overflow rather than a format error.
			if (t.length() > 0 && t.replaceFirst("^[-+]", "").chars().allMatch(Character::isDigit))
			{
				throw new ArithmeticException("Value was either too large or too small.");
			}
			throw new FormatException("Input string was not in a correct format.");
		}
		if (v < min || v > max)
		{
			throw new ArithmeticException("Value was either too large or too small.");
		}
		return v;
	}

	/**
	 * Reads a number that must lie between min and max; false when the text is no such number.
	 */
	public static boolean tryParseRange(String s, int styles, long min, long max, long[] result)
	{
		try
		{
			result[0] = parseRange(s, styles, min, max);
			return true;
		}
		catch (RuntimeException e)
		{
			result[0] = 0;
			return false;
		}
	}

	/** Reads a long. */
	public static long parse(String s)
	{
		// 7 leaves bit 512 clear, so the text is read as decimal.
		return parseRange(s, 7, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	/** Reads a long in any culture. */
	public static long parse(String s, Object culture)
	{
		return parse(s);
	}

	/** Reads a long with number styles (512: hexadecimal). */
	public static long parse(String s, int styles)
	{
		return parseRange(s, styles, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	/** Reads a long with number styles (512: hexadecimal). */
	public static long parseLong(String s, int styles)
	{
		return parse(s, styles);
	}

	/** Reads a long; false when the text is no long. */
	public static boolean tryParse(String s, long[] result)
	{
		return tryParseRange(s, 7, Long.MIN_VALUE, Long.MAX_VALUE, result);
	}

	/** Reads a long with number styles (512: hexadecimal); false when the text is no long. */
	public static boolean tryParse(String s, int styles, Object culture, long[] result)
	{
		return tryParseRange(s, styles, Long.MIN_VALUE, Long.MAX_VALUE, result);
	}

	/** Reads a float in any culture. */
	public static float parseFloat(String s, Object culture)
	{
		try
		{
			// The culture is not consulted, so the decimal separator is always '.'.
			return Float.parseFloat(s.trim());
		}
		catch (NumberFormatException e)
		{
			throw new FormatException("Input string was not in a correct format.");
		}
	}

	/** Writes a long in decimal. */
	public static String toString(long value)
	{
		return Long.toString(value);
	}

	/** Writes a long in decimal. */
	public static String format(long value)
	{
		return Long.toString(value);
	}

	/** Writes a long in decimal, in any culture. */
	public static String format(long value, Object culture)
	{
		return Long.toString(value);
	}

	/** Writes a long with a .NET format text ("X8", "D4"...). */
	public static String format(long value, String format)
	{
		return NumberFormatter.format(value, format);
	}

	/** Returns the 8 bytes of a long, least significant first. */
	public static byte[] toBytes(long value)
	{
		// Example: 0x0102 gives the bytes 2, 1, 0, 0, 0, 0, 0, 0.
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++)
		{
			b[i] = (byte) (value >>> (8 * i));
		}
		return b;
	}

	/** Returns the hash code .NET gives a long: its two halves combined by xor. */
	public static int getHashCode(long value)
	{
		// Example: -1 has two all-ones halves, so its hash is 0.
		return (int) value ^ (int) (value >>> 32);
	}

	/** Converts a long to an int, failing when it does not fit. */
	public static int toInt32(Long value)
	{
		// Math.toIntExact throws ArithmeticException outside the int range; a null value throws
		// when unboxed.
		return Math.toIntExact(value.longValue());
	}
}
