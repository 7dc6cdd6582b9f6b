package com.aspose.email.internal.util;

/**
 * Splits texts, as the .NET String.Split does.
 */
public class Splitter
{
	/** Splits the text at each occurrence of the separator (at white space when it is empty). */
	public static String[] split(String s, String separator)
	{
		// The core split takes several separators, so the one separator is wrapped in an array.
		return com.aspose.email.internal.core.StringUtil.split(s, new String[] { separator }, 0);
	}
}
