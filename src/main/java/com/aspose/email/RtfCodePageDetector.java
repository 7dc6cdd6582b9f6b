package com.aspose.email;

/**
 * Finds the code page that an RTF document declares.
 */
final class RtfCodePageDetector
{
	private RtfCodePageDetector()
	{
	}

	/**
	 * Gives the code page of \ansicpgN, else the one of the first font charset that names one, else
	 * null.
	 */
	static Integer detect(String rtf)
	{
		if (rtf == null)
		{
			return null;
		}
		// A missing \ansicpg gives -1 and \ansicpg0 gives 0. Both fall through to the font
		// charsets.
		int value = valueAfter(rtf, "\\ansicpg");
		if (value > 0)
		{
			return Integer.valueOf(value);
		}
		// Each \fcharset is tried in document order. A charset that maps to 0, including a missing
		// number (-1), is passed over.
		for (int i = rtf.indexOf("\\fcharset"); i >= 0; i = rtf.indexOf("\\fcharset", i + 1))
		{
			int codePage = RtfParser.codePageOfCharset(valueAfter(rtf.substring(i), "\\fcharset"));
			if (codePage != 0)
			{
				return Integer.valueOf(codePage);
			}
		}
		return null;
	}

	/**
	 * Gives the number written right after the first control word of that name, or -1.
	 */
	private static int valueAfter(String rtf, String control)
	{
		int i = rtf.indexOf(control);
		if (i < 0)
		{
			return -1;
		}
		int j = i + control.length();
		int value = -1;
		// The value < 100000 check stops the loop after at most six digits, so the int cannot
		// overflow.
		while (j < rtf.length() && Character.isDigit(rtf.charAt(j)) && value < 100000)
		{
			// The value starts at -1 so that no digits give -1, and the first digit replaces it.
			// For example, \ansicpg1252 gives 1252.
			value = (value < 0 ? 0 : value * 10) + (rtf.charAt(j++) - '0');
		}
		return value;
	}
}
