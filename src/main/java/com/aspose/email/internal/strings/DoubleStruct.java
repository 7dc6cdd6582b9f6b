package com.aspose.email.internal.strings;

/**
 * A double held as a value, copied with copyTo.
 */
public class DoubleStruct
{
	/**
	 * Starts at 0.0; after creation only copyTo writes it, and only into another object.
	 */
	private double value;

	/** Makes zero. */
	public DoubleStruct()
	{
	}

	/** Makes the value of a double. */
	public static DoubleStruct valueOf(double value)
	{
		DoubleStruct d = new DoubleStruct();
		d.value = value;
		return d;
	}

	/** Reads a double with number styles, in any culture. */
	public static DoubleStruct parse(String s, int styles)
	{
		return valueOf(com.aspose.email.internal.core.DoubleUtil.parse(s));
	}

	/** Returns the double. */
	public final double getValue()
	{
		return value;
	}

	/** Copies this value into that one. */
	public final void copyTo(DoubleStruct that)
	{
		// that must not be null; afterwards the two hold equal values but stay separate objects.
		that.value = value;
	}
}
