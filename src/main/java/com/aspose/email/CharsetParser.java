package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;

/**
 * Reads the charset parameter of a content type.
 */
final class CharsetParser
{
	private CharsetParser()
	{
	}

	/**
	 * Gives the encoding of a charset name (quotes and spaces around it are dropped); false, with
	 * null given, for a missing or unknown name.
	 */
	static boolean tryParse(String charset, MessageEncoder[] encoding)
	{
		// Cleared first, so a failed parse never leaves an earlier value behind.
		encoding[0] = null;
		if (StringUtil.isNullOrEmpty(charset))
		{
			return false;
		}
		try
		{
			// Removes quotes anywhere in the name, so "\"utf-8\"" reads as utf-8.
			encoding[0] = CodePageResolver.getEncoding(charset.replace("\"", "").trim());
		}
		catch (RuntimeException e)
		{
			// An unknown name throws in getEncoding; here it becomes false.
			encoding[0] = null;
		}
		return encoding[0] != null;
	}
}
