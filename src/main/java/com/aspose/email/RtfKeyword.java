package com.aspose.email;

/**
 * One RTF control word or control symbol: its id in the parser's table (0 when the table does not
 * know it) and its parameter.
 */
class RtfKeyword
{
	private final int id;
	private final int value;
	/**
	 * This is kept apart from value: a word with no digits has value 0 but reads as 1 through
	 * getParameter.
	 */
	private final boolean hasValue;

	RtfKeyword(int id, int value, boolean hasValue)
	{
		this.id = id;
		this.value = value;
		this.hasValue = hasValue;
	}

	/**
	 * Gets the id.
	 */
	final int getId()
	{
		return id;
	}

	/**
	 * Gets the parameter; a control word written without one counts as 1, so toggles such as
	 * \htmlrtf are on and \htmlrtf0 is off.
	 */
	final int getParameter()
	{
		return hasValue ? value : 1;
	}

	/**
	 * Gets a copy.
	 */
	final RtfKeyword copy()
	{
		return new RtfKeyword(id, value, hasValue);
	}
}
