package com.aspose.email.internal.strings;

/**
 * The same number as {@link com.aspose.email.internal.core.Decimal}, for the files that call it
 * by this name.
 */
public class DecimalNumber extends com.aspose.email.internal.core.Decimal
{
	/** Reads a decimal from its invariant text. */
	public DecimalNumber(String text)
	{
		// The text is read by the base class, in its invariant form.
		super(text);
	}
}
