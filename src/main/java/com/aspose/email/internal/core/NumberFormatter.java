/*
 * Writes numbers as the .NET format texts do, the same in every culture. The public format(Object,
 * String) is the hub: other overloads box their value and call it, and it picks a standard letter
 * path (hex, decimal digits, fixed, grouped, exponent, general) or falls back to custom() for
 * digit patterns. Shared helpers turn any Number into a BigDecimal, pad with leading zeros and
 * insert thousands commas, so the standard and custom paths round and group alike.
 */
package com.aspose.email.internal.core;

import com.aspose.email.system.exceptions.FormatException;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes numbers with the .NET format texts, the same in every culture: "X4" (hex, at least four
 * digits), "D5" (at least five digits), "N2", "F2", "G", and patterns such as "00" or
 * "+#;-#;0". Bytes count as unsigned, as .NET bytes are.
 */
public class NumberFormatter
{
	/**
	 * Writes an integer in decimal.
	 */
	public static String format(long value)
	{
		return Long.toString(value);
	}

	/**
	 * Writes a byte as the unsigned number it stands for.
	 */
	public static String format(byte value)
	{
		return Integer.toString(value & 0xFF);
	}

	/**
	 * Writes a float in its shortest form ("10", "10.5").
	 */
	public static String format(float value)
	{
		return format(Float.valueOf(value), null);
	}

	/**
	 * Writes an integer with a format text; an empty or null one writes it plainly.
	 */
	public static String format(long value, String format)
	{
		return format((Object) Long.valueOf(value), format);
	}

	/**
	 * Writes a number (any boxed primitive; a text is written as it is) with a format text.
	 */
	public static String format(Object value, String format)
	{
		if (!(value instanceof Number))
		{
			return value == null ? "" : value.toString();
		}
		Number n = (Number) value;
		boolean integral = !(n instanceof Double || n instanceof Float || n instanceof BigDecimal);
		if (format == null || format.length() == 0)
		{
			format = "G";
		}
		char kind = Character.toUpperCase(format.charAt(0));
		String rest = format.substring(1);
		// A format is standard only as one of these letters plus at most two digits, so "X4" or
		// "N2" qualify while "00", "#,##0" or "X123" go to custom().
		boolean standard = "XDNFGE".indexOf(kind) >= 0 && rest.chars().allMatch(Character::isDigit) && rest.length() <= 2;
		if (!standard)
		{
			return custom(n, integral, format);
		}
		int precision = rest.length() == 0 ? -1 : Integer.parseInt(rest);
		switch (kind)
		{
		case 'X':
		{
			if (!integral)
			{
				throw new FormatException("Format specifier was invalid.");
			}
			String hex;
			if (n instanceof Byte)
			{
				// Masking writes bytes and shorts unsigned (a byte of -1 gives "ff"); negative
				// ints and longs come out as their two's-complement digits.
				hex = Integer.toHexString(n.byteValue() & 0xFF);
			}
			else if (n instanceof Short)
			{
				hex = Integer.toHexString(n.shortValue() & 0xFFFF);
			}
			else if (n instanceof Integer)
			{
				hex = Integer.toHexString(n.intValue());
			}
			else
			{
				hex = Long.toHexString(n.longValue());
			}
			hex = pad(hex, precision);
			// Only an upper-case 'X' upper-cases the digits; "x4" stays lower case.
			return format.charAt(0) == 'X' ? hex.toUpperCase() : hex;
		}
		case 'D':
		{
			if (!integral)
			{
				throw new FormatException("Format specifier was invalid.");
			}
			long v = n instanceof Byte ? (n.byteValue() & 0xFF) : n.longValue();
			String digits = pad(Long.toString(Math.abs(v)), precision);
			// The sign goes before the padding: -42 with "D5" gives "-00042".
			return v < 0 ? "-" + digits : digits;
		}
		case 'N':
		case 'F':
		{
			// N and F default to two decimals and round half up; a value that rounds to zero, such
			// as -0.001 with "F2", gives "0.00" because the rounded BigDecimal has signum 0.
			BigDecimal d = decimal(n).setScale(precision < 0 ? 2 : precision, RoundingMode.HALF_UP);
			String s = d.abs().toPlainString();
			if (kind == 'N')
			{
				s = group(s);
			}
			return d.signum() < 0 ? "-" + s : s;
		}
		case 'E':
		{
			String s = String.format(java.util.Locale.ROOT, "%." + (precision < 0 ? 6 : precision) + "E", n.doubleValue());
			int e = s.indexOf('E');
			String exp = s.substring(e + 1);
			char sign = exp.charAt(0) == '-' ? '-' : '+';
			exp = exp.replace("-", "").replace("+", "");
			// The exponent keeps an explicit sign and three digits: 1234.5 with "E" gives
			// "1.234500E+003".
			return s.substring(0, e + 1) + sign + pad(exp, 3);
		}
		default:
			return general(n, integral);
		}
	}

	private static String general(Number n, boolean integral)
	{
		if (n instanceof Byte)
		{
			return Integer.toString(n.byteValue() & 0xFF);
		}
		if (integral)
		{
			return n.toString();
		}
		double d = n.doubleValue();
		if (Double.isNaN(d))
		{
			return "NaN";
		}
		if (Double.isInfinite(d))
		{
			return d > 0 ? "Infinity" : "-Infinity";
		}
		if (d == 0)
		{
			return "0";
		}
		double abs = Math.abs(d);
		// Outside this range the value is written as a mantissa and exponent: 1.5e20 gives digits
		// precision 2 and scale -19, so exponent 2 - (-19) - 1 = 20 and the text "1.5E+20"; 1e-5
		// gives "1E-05".
		if (abs >= 1e-4 && abs < 1e15)
		{
			return decimal(n).stripTrailingZeros().toPlainString();
		}
		BigDecimal digits = decimal(n).stripTrailingZeros();
		int exponent = digits.precision() - digits.scale() - 1;
		String mantissa = digits.movePointLeft(exponent).toPlainString();
		return mantissa + "E" + (exponent < 0 ? "-" : "+") + pad(Integer.toString(Math.abs(exponent)), 2);
	}

	private static BigDecimal decimal(Number n)
	{
		if (n instanceof BigDecimal)
		{
			return (BigDecimal) n;
		}
		if (n instanceof Double || n instanceof Float)
		{
			// Going through the shortest decimal text keeps binary noise out, so 0.1f becomes 0.1
			// rather than its exact binary value.
			return new BigDecimal(n instanceof Float ? Float.toString(n.floatValue()) : Double.toString(n.doubleValue()));
		}
		return BigDecimal.valueOf(n instanceof Byte ? (n.byteValue() & 0xFF) : n.longValue());
	}

	private static String pad(String digits, int width)
	{
		// Text already at or past the width is returned whole, never cut.
		return digits.length() >= width ? digits : "0".repeat(width - digits.length()) + digits;
	}

	private static String group(String plain)
	{
		int dot = plain.indexOf('.');
		String whole = dot < 0 ? plain : plain.substring(0, dot);
		java.lang.StringBuilder sb = new java.lang.StringBuilder();
		for (int i = 0; i < whole.length(); i++)
		{
			// A comma goes before each digit that has a multiple of three digits after it within
			// the whole part, so "1234567.50" becomes "1,234,567.50"; callers pass unsigned text.
			if (i > 0 && (whole.length() - i) % 3 == 0)
			{
				sb.append(',');
			}
			sb.append(whole.charAt(i));
		}
		return dot < 0 ? sb.toString() : sb + plain.substring(dot);
	}

	/**
	 * A pattern of up to three sections (positive;negative;zero) of '0' (a digit always
	 * written), '#' (a digit written when needed), '.', ',' (grouping) and literal characters.
	 */
	private static String custom(Number n, boolean integral, String format)
	{
		String[] sections = format.split(";", -1);
		BigDecimal value = decimal(n);
		String section = sections[0];
		boolean signWritten = false;
		// A non-empty negative section writes its own sign, so the absolute value is used and no
		// extra minus is added: "+#;-#;0" gives "+5", "-5" and "0".
		if (value.signum() < 0 && sections.length > 1 && sections[1].length() > 0)
		{
			section = sections[1];
			value = value.abs();
			signWritten = true;
		}
		else if (value.signum() == 0 && sections.length > 2 && sections[2].length() > 0)
		{
			section = sections[2];
		}
		int first = -1;
		int last = -1;
		for (int i = 0; i < section.length(); i++)
		{
			char c = section.charAt(i);
			if (c == '0' || c == '#')
			{
				if (first < 0)
				{
					first = i;
				}
				last = i;
			}
		}
		if (first < 0)
		{
			// A section with no '0' or '#' is pure literal text and comes back unchanged.
			return section;
		}
		String body = section.substring(first, last + 1);
		int dot = body.indexOf('.');
		String intPart = dot < 0 ? body : body.substring(0, dot);
		String fracPart = dot < 0 ? "" : body.substring(dot + 1);
		int minInt = count(intPart, '0');
		int maxFrac = count(fracPart, '0') + count(fracPart, '#');
		int minFrac = count(fracPart, '0');
		BigDecimal rounded = value.abs().setScale(maxFrac, RoundingMode.HALF_UP);
		String plain = rounded.toPlainString();
		int p = plain.indexOf('.');
		String whole = p < 0 ? plain : plain.substring(0, p);
		String frac = p < 0 ? "" : plain.substring(p + 1);
		// Trailing zeros are dropped down to the count of '0' places, so "0.0#" writes 2.5 as
		// "2.5" and 2 as "2.0".
		while (frac.length() > minFrac && frac.endsWith("0"))
		{
			frac = frac.substring(0, frac.length() - 1);
		}
		// With no required integer digit a zero whole part vanishes: "#.##" writes 0.5 as ".5".
		if (whole.equals("0") && minInt == 0)
		{
			whole = "";
		}
		whole = pad(whole, minInt);
		if (intPart.indexOf(',') >= 0 && whole.length() > 0)
		{
			whole = group(whole);
		}
		String number = frac.length() > 0 ? whole + "." + frac : whole;
		boolean negative = !signWritten && value.signum() < 0 && rounded.signum() != 0;
		// Text before the first placeholder and after the last is kept literally around the
		// number, with any minus placed before that prefix.
		return (negative ? "-" : "") + section.substring(0, first) + number + section.substring(last + 1);
	}

	private static int count(String s, char c)
	{
		// Counts occurrences of one character, used to tally '0' and '#' places.
		int k = 0;
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) == c)
			{
				k++;
			}
		}
		return k;
	}
}
