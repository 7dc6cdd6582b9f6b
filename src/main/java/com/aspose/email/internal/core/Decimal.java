package com.aspose.email.internal.core;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * A decimal number held as a value, as the .NET decimal: conversions to whole numbers cut off
 * the fraction, and division keeps 28 significant digits.
 */
public class Decimal implements Comparable<Decimal>
{
	/** The largest decimal, 2^96 - 1. */
	public static final Decimal MAX_VALUE = new Decimal("79228162514264337593543950335");

	/**
	 * Operations always return a new Decimal; only copyTo changes an existing one, and every
	 * holder of the target sees that change.
	 */
	private BigDecimal value;

	/** Makes zero. */
	public Decimal()
	{
		this.value = BigDecimal.ZERO;
	}

	/** Reads a decimal from its invariant text. */
	public Decimal(String text)
	{
		// Plain BigDecimal syntax only; white space around it is dropped.
		this.value = new BigDecimal(text.trim());
	}

	/** Makes the decimal of a number. */
	protected Decimal(BigDecimal value)
	{
		this.value = value;
	}

	/** Returns the number. */
	public final BigDecimal getValue()
	{
		return value;
	}

	/** Returns the number as a double. */
	public final double toDouble()
	{
		return value.doubleValue();
	}

	/** Returns a copy of this value. */
	public Decimal copy()
	{
		return new Decimal(value);
	}

	/** Copies this value into that decimal. */
	public final void copyTo(Decimal that)
	{
		that.value = value;
	}

	/** Makes the decimal of an int. */
	public static Decimal fromInt(int v)
	{
		return new Decimal(BigDecimal.valueOf(v));
	}

	/** Makes the decimal of an int. */
	public static Decimal fromInt32(int v)
	{
		return fromInt(v);
	}

	/** Makes the decimal of a long. */
	public static Decimal fromInt64(long v)
	{
		return new Decimal(BigDecimal.valueOf(v));
	}

	/** Returns the whole part as an int, failing when it does not fit. */
	public static int toInt32(Decimal d)
	{
		// DOWN cuts toward zero: 2.9 gives 2 and -2.9 gives -2. Outside the int range this throws
		// ArithmeticException.
		return d.value.setScale(0, RoundingMode.DOWN).intValueExact();
	}

	/** Returns the whole part as a long, failing when it does not fit. */
	public static long toInt64(Decimal d)
	{
		return d.value.setScale(0, RoundingMode.DOWN).longValueExact();
	}

	/** Multiplies two decimals. */
	public static Decimal multiply(Decimal a, Decimal b)
	{
		return new Decimal(a.value.multiply(b.value));
	}

	/** Multiplies a number by a decimal. */
	public static Decimal multiply(BigDecimal a, Decimal b)
	{
		return new Decimal(a.multiply(b.value));
	}

	/** Multiplies a number by a decimal. */
	public static Decimal multiply(double a, Decimal b)
	{
		// Goes through Double.toString so 0.1 is multiplied as 0.1, not as the exact binary value
		// of the double.
		return multiply(new BigDecimal(Double.toString(a)), b);
	}

	/** Divides a by b, to 28 significant digits. */
	public static Decimal divide(Decimal a, Decimal b)
	{
		// 1/3 gives 0.3333333333333333333333333333, and stripping trailing zeros makes 10/4 give
		// 2.5. A zero divisor throws ArithmeticException.
		return new Decimal(a.value.divide(b.value, new MathContext(28, RoundingMode.HALF_EVEN)).stripTrailingZeros());
	}

	/** Tells whether two decimals are equal. */
	public static boolean isEqual(Decimal a, Decimal b)
	{
		// compareTo ignores the scale, so 1.0 equals 1.00.
		return a.value.compareTo(b.value) == 0;
	}

	/** Tells whether two decimals differ. */
	public static boolean isNotEqual(Decimal a, Decimal b)
	{
		return !isEqual(a, b);
	}

	/** Tells whether a is greater than b. */
	public static boolean isGreater(Decimal a, Decimal b)
	{
		return a.value.compareTo(b.value) > 0;
	}

	/** Tells whether a is less than b. */
	public static boolean isLess(Decimal a, Decimal b)
	{
		return a.value.compareTo(b.value) < 0;
	}

	/**
	 * Returns the four words of the .NET layout: the low, middle and high 32 bits of the 96-bit
	 * unscaled number, then the scale in bits 16 to 23 and the sign in bit 31.
	 */
	public static int[] getBits(Decimal d)
	{
		BigDecimal v = d.value;
		// The layout has no negative scale, so 1E+3 becomes 1000 with scale 0.
		if (v.scale() < 0)
		{
			v = v.setScale(0);
		}
		BigInteger unscaled = v.unscaledValue().abs();
		// For example, -1.5 has the unscaled number 15 and scale 1, so the words are 15, 0, 0,
		// 0x80010000.
		return new int[] { unscaled.intValue(), unscaled.shiftRight(32).intValue(), unscaled.shiftRight(64).intValue(),
				(v.scale() << 16) | (v.signum() < 0 ? 0x80000000 : 0) };
	}

	@Override
	public int compareTo(Decimal other)
	{
		return value.compareTo(other.value);
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof Decimal && value.compareTo(((Decimal) obj).value) == 0;
	}

	@Override
	public int hashCode()
	{
		// Zero of any scale hashes to 0, and other values strip their trailing zeros first, so 1.0
		// and 1.00 hash alike, as equals requires.
		return value.signum() == 0 ? 0 : value.stripTrailingZeros().hashCode();
	}

	@Override
	public String toString()
	{
		// Always plain, with no exponent: 1E+3 prints 1000.
		return value.toPlainString();
	}
}
