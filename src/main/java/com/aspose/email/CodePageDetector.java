package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

/**
 * Finds the code page that can hold a text.
 */
class CodePageDetector extends StringAppender
{
	/**
	 * A second copy of the text, kept for canEncode beside the text appended to the base class.
	 */
	private final StringBuilder text = new StringBuilder();

	final void addText(String value)
	{
		if (value != null)
		{
			append(value);
			text.append(value);
		}
	}

	/**
	 * The first of the preferred code pages that holds the whole text; else the Windows code page
	 * that does (windowsOnly), or the code page that does.
	 */
	final int detectCodePage(int[] preferred, boolean windowsOnly)
	{
		for (int codePage : preferred)
		{
			try
			{
				MessageEncoder encoding = CodePageResolver.getEncoding(codePage);
				// Empty text encodes in any code page, so the first known preferred code page
				// wins.
				if (MessageEncoder.toCharset(encoding).newEncoder().canEncode(text))
				{
					return codePage;
				}
			}
			catch (RuntimeException e)
			{
				// an unknown code page holds nothing
			}
		}
		// Used when no preferred code page holds the text or the list is empty.
		return windowsOnly ? hash() : getLength();
	}
}
