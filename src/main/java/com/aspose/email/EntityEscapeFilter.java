package com.aspose.email;

/**
 * Escapes the chars that are markup in HTML text and attributes with their entity names, and any
 * other char that needs it with a numeric character reference.
 */
class EntityEscapeFilter implements EscapeFilter
{
	/**
	 * 64 entries cover the ASCII chars below '@', which include every char marked here. No char at
	 * or above 64 is marked by this table.
	 */
	private static final byte[] MARKUP = new byte[64];

	static
	{
		MARKUP['"'] = 1;
		MARKUP['&'] = 1;
		MARKUP['<'] = 1;
		MARKUP['>'] = 1;
	}

	@Override
	public byte[] getMaskTable(byte[] mask)
	{
		// Every entry holds 1, so masking with 1 keeps exactly the four markup chars.
		mask[0] = 1;
		return MARKUP;
	}

	/**
	 * The non-breaking space is always written by its name.
	 */
	@Override
	public boolean escapesNonAscii()
	{
		return true;
	}

	@Override
	public boolean mustEscape(char c)
	{
		return c == '\u00a0';
	}

	@Override
	public boolean writeEscaped(char c, char[] buffer, int[] count, int end)
	{
		String text;
		switch (c)
		{
			case '"':
				text = "&quot;";
				break;
			case '&':
				text = "&amp;";
				break;
			case '<':
				text = "&lt;";
				break;
			case '>':
				text = "&gt;";
				break;
			case '\u00a0':
				text = "&nbsp;";
				break;
			default:
				// Any other char becomes its decimal reference, e.g. U+00E9 gives "&#233;".
				text = "&#" + (int) c + ";";
				break;
		}
		// The escape is written whole or not at all, so the caller can flush and call again.
		if (end - count[0] < text.length())
		{
			return false;
		}
		text.getChars(0, text.length(), buffer, count[0]);
		count[0] += text.length();
		return true;
	}
}
