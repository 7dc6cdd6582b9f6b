package com.aspose.email.internal.strings;

import java.math.BigDecimal;

/**
 * The decimal of {@link com.aspose.email.internal.core.Decimal}, for the files that import it
 * from here; the factories give decimals of this class.
 */
public class Decimal extends com.aspose.email.internal.core.Decimal
{
	/** The largest decimal, 2^96 - 1. */
	public static final Decimal MAX_VALUE = new Decimal("79228162514264337593543950335");

	/** Makes zero. */
	public Decimal()
	{
	}

	/** Reads a decimal from its invariant text. */
	public Decimal(String text)
	{
		super(text);
	}

	/**
	 * Scale 0, so fromInt32(5) holds 5, not 5.0.
	 */
	private Decimal(long v)
	{
		super(BigDecimal.valueOf(v));
	}

	@Override
	public Decimal copy()
	{
		// Going through the text makes the copy a decimal of this class, not of the base one.
		return new Decimal(getValue().toPlainString());
	}

	/** Makes the decimal of a short. */
	public static Decimal fromInt16(short v)
	{
		return new Decimal(v);
	}

	/** Makes the decimal of an int. */
	public static Decimal fromInt32(int v)
	{
		return new Decimal(v);
	}

	/** Makes the decimal of a long. */
	public static Decimal fromInt64(long v)
	{
		return new Decimal(v);
	}

	/** Makes the decimal of an unsigned 32-bit number held in a long. */
	public static Decimal fromUInt32(long v)
	{
		// The mask keeps the low 32 bits: -1 gives 4294967295, not -1.
		return new Decimal(v & 0xFFFFFFFFL);
	}
}
