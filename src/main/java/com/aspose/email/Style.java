package com.aspose.email;

/**
 * One run of a text token: its kind, what its characters are (space, line break, tab, non-breaking
 * space or other text), where they are in the buffer and how many chars they stand for.
 */
class Style
{
	private final long kind;
	private final long textType;
	/**
	 * Held as given, so later changes to the array show through this run.
	 */
	private final char[] chars;
	private final int position;
	private final int length;
	private final int count;

	/**
	 * A run of kind over length chars of chars from position; textType is 0x08000000 space,
	 * 0x10000000 line break, 0x18000000 tab, 0x20000000 other white space, 0x28000000
	 * non-breaking space, 0x30000000 or 0 other text; count is how many spaces, line breaks or tabs
	 * the run stands for.
	 */
	Style(long kind, long textType, char[] chars, int position, int length, int count)
	{
		this.kind = kind;
		this.textType = textType;
		this.chars = chars;
		this.position = position;
		this.length = length;
		this.count = count;
	}

	final long getRawValue()
	{
		return kind;
	}

	final long getValue()
	{
		return textType;
	}

	final char[] getChars()
	{
		return chars;
	}

	final int getPosition()
	{
		return position;
	}

	final int getLength()
	{
		return length;
	}

	final int getTokenLength()
	{
		// The count of spaces, line breaks or tabs the run stands for, which can differ from
		// getLength.
		return count;
	}
}
