package com.aspose.email.internal.core;

import com.aspose.email.system.exceptions.FormatException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Base64;

/**
 * Conversions with the meaning of the .NET Convert methods, the same in every culture: texts
 * are read as numbers or "True"/"False", fractions are rounded half to even when a whole number
 * is asked for, and binary data is written as base64 text. Type codes are the .NET TypeCode
 * numbers (6 Byte, 8 UInt16 and 10 UInt32 are unsigned).
 */
public class Convert
{
	/**
	 * Brings every supported value to one BigDecimal so rounding and range checks are the same for
	 * all: null is 0, true is 1, a char is its code.
	 */
	private static BigDecimal number(Object value)
	{
		if (value == null)
		{
			return BigDecimal.ZERO;
		}
		if (value instanceof Decimal)
		{
			return ((Decimal) value).getValue();
		}
		if (value instanceof Boolean)
		{
			return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		if (value instanceof Character)
		{
			return BigDecimal.valueOf(((Character) value).charValue());
		}
		if (value instanceof Double || value instanceof Float)
		{
			// Goes through toString so 0.1 stays 0.1, not the exact binary value of the double.
			// NaN or infinity throws NumberFormatException here.
			return new BigDecimal(value.toString());
		}
		if (value instanceof Number)
		{
			// Any other Number is read through longValue, which drops a fraction.
			return value instanceof BigDecimal ? (BigDecimal) value : BigDecimal.valueOf(((Number) value).longValue());
		}
		if (value instanceof String)
		{
			try
			{
				// Takes BigDecimal syntax, such as "1e3" or " 2.5 "; text like "1,000" gives
				// FormatException.
				return new BigDecimal(((String) value).trim());
			}
			catch (NumberFormatException e)
			{
				throw new FormatException("Input string was not in a correct format.");
			}
		}
		throw new ClassCastException("Object must implement IConvertible.");
	}

	private static long whole(Object value, long min, long max)
	{
		// Half to even: 2.5 gives 2, 3.5 gives 4, -2.5 gives -2. The range check comes after
		// rounding, so with a max of 127, 127.4 fits but 127.5 rounds to 128 and fails.
		BigDecimal v = number(value).setScale(0, RoundingMode.HALF_EVEN);
		if (v.compareTo(BigDecimal.valueOf(min)) < 0 || v.compareTo(BigDecimal.valueOf(max)) > 0)
		{
			throw new ArithmeticException("Value was either too large or too small.");
		}
		return v.longValue();
	}

	/** Converts a value (a number, a boolean or a text) to a long. */
	public static long toInt64(Object value)
	{
		return whole(value, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	/** Converts a value (a number, a boolean or a text) to a long. */
	public static long toLong(Object value)
	{
		return toInt64(value);
	}

	/** Converts a boolean to 1 or 0. */
	public static long booleanToInt64(Boolean value)
	{
		return value.booleanValue() ? 1 : 0;
	}

	/** Reads an int; null gives 0. */
	public static int toInt32(String value)
	{
		// The text is rounded too: "2.5" gives 2 and "3.5" gives 4. A text out of range throws
		// ArithmeticException.
		return value == null ? 0 : (int) whole(value, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/** Converts a decimal to a short, rounding half to even. */
	public static short toInt16(Decimal value)
	{
		return (short) whole(value, Short.MIN_VALUE, Short.MAX_VALUE);
	}

	/** Converts a decimal to an int, rounding half to even. */
	public static int toInt32(Decimal value)
	{
		return (int) whole(value, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/** Converts a decimal to a long, rounding half to even. */
	public static long toInt64(Decimal value)
	{
		return whole(value, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	/** Converts a number to an unsigned 16-bit one, failing when it does not fit. */
	public static int toUInt16(Long value)
	{
		// The range is 0 to 65535; -1 and 65536 both throw.
		return (int) whole(value, 0, 0xFFFF);
	}

	/** Converts a value (a number, a boolean or a text) to a double. */
	public static double toDouble(Object value)
	{
		// Plain numbers convert directly, so doubles, NaN included, keep their value. Decimal,
		// booleans, chars and text go through number.
		return value instanceof Number && !(value instanceof Decimal) ? ((Number) value).doubleValue() : number(value).doubleValue();
	}

	/** Converts a value (a number, a boolean or a text) to a double, in any culture. */
	public static double toDoubleWithProvider(Object value, Object provider)
	{
		return toDouble(value);
	}

	/** Converts a value (a number, a boolean or a text) to a float. */
	public static float toSingle(Object value)
	{
		return (float) toDouble(value);
	}

	/** Converts a value (a number, a boolean or a text) to a decimal. */
	public static Decimal toDecimal(Object value)
	{
		return new Decimal(number(value).toPlainString());
	}

	/**
	 * Converts a value to a boolean: a number is true when not 0, a text must be "True" or
	 * "False" (in any case), null is false.
	 */
	public static boolean toBoolean(Object value)
	{
		if (value == null)
		{
			return false;
		}
		if (value instanceof Boolean)
		{
			return ((Boolean) value).booleanValue();
		}
		if (value instanceof String)
		{
			return BooleanParser.parse((String) value);
		}
		// Any nonzero number is true, a fraction included: 0.1 gives true.
		return number(value).signum() != 0;
	}

	/** Writes a double in its shortest invariant form. */
	public static String toString(double value)
	{
		return DoubleUtil.format(value);
	}

	/**
	 * Converts a boxed number of the given type code to an int, as an unchecked cast does;
	 * unsigned type codes read the bits as unsigned first.
	 */
	public static int convertToInt(Number value, int typeCode)
	{
		// Keeps only the low bits of the type. With code 6, 300 gives 44 (300 & 0xFF) and -1 gives
		// 255. Code 8 keeps 16 bits. Every other code, 10 included, keeps the low 32 bits.
		long v = value.longValue();
		switch (typeCode)
		{
		case 6:
			return (int) (v & 0xFF);
		case 8:
			return (int) (v & 0xFFFF);
		default:
			return (int) v;
		}
	}

	/** Converts a boxed number of the given type code to an int, as an unchecked cast does. */
	public static int toInt(Number value, int typeCode)
	{
		return convertToInt(value, typeCode);
	}

	/** Returns the code of a character. */
	public static int toInt32(Character value)
	{
		return value.charValue();
	}

	/** Converts a boxed number to a byte, as an unchecked cast does. */
	public static byte toByte(Object value)
	{
		// A Number is cut to its low 8 bits (300 gives 44). Any other value is first rounded and
		// range-checked as a long, then cut.
		return value instanceof Number ? ((Number) value).byteValue() : (byte) toInt64(value);
	}

	/** Converts a boxed number of the given type code to a byte, as an unchecked cast does. */
	public static byte toByte(Number value, int typeCode)
	{
		return value.byteValue();
	}

	/** Returns the value as the class, or null when it is not one. */
	public static <T> T asType(Object value, Class<T> type)
	{
		return type.isInstance(value) ? type.cast(value) : null;
	}

	/** Returns the value as the class, or null when it is not one. */
	public static <T> T safeCast(Object value, Class<T> type)
	{
		return asType(value, type);
	}

	// ---- base64

	/** Writes bytes as base64 text. */
	public static String toBase64(byte[] data)
	{
		// The basic encoder never breaks lines and pads with '='.
		return Base64.getEncoder().encodeToString(data);
	}

	/** Writes bytes as base64 text. */
	public static String toBase64String(byte[] data)
	{
		return toBase64(data);
	}

	/** Writes bytes as base64 text; options 1 breaks the lines after 76 characters. */
	public static String toBase64String(byte[] data, int options)
	{
		// Only bit 1 of options counts; the MIME encoder breaks lines every 76 characters with
		// CRLF.
		return (options & 1) != 0 ? Base64.getMimeEncoder().encodeToString(data) : toBase64(data);
	}

	/** Writes bytes as base64 text. */
	public static String encode(byte[] data)
	{
		return toBase64(data);
	}

	/** Writes bytes as base64 text. */
	public static String fromBytes(byte[] data)
	{
		return toBase64(data);
	}

	/** Writes bytes as base64 text. */
	public static String format(byte[] data)
	{
		return toBase64(data);
	}

	/** Reads base64 text (white space in it is skipped). */
	public static byte[] fromBase64(String text)
	{
		try
		{
			// The MIME decoder skips characters outside the base64 alphabet, so line breaks are
			// accepted. A null text throws NullPointerException.
			return Base64.getMimeDecoder().decode(text.trim());
		}
		catch (IllegalArgumentException e)
		{
			throw new FormatException("The input is not a valid Base-64 string.");
		}
	}

	/** Reads base64 text. */
	public static byte[] stringToBytes(String text)
	{
		return fromBase64(text);
	}

	/** Reads base64 text. */
	public static byte[] toBytes(String text)
	{
		return fromBase64(text);
	}

	/** Reads base64 text. */
	public static byte[] decode(String text)
	{
		return fromBase64(text);
	}
}
