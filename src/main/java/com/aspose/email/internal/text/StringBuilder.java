package com.aspose.email.internal.text;

/**
 * The growing text of {@link TextBuilder}, for the files that call it by this name.
 */
public class StringBuilder extends TextBuilder
{
	/** Makes an empty text with room for capacity characters. */
	public StringBuilder(int capacity)
	{
		// A negative capacity throws ArgumentOutOfRangeException, as TextBuilder checks it.
		super(capacity);
	}
}
