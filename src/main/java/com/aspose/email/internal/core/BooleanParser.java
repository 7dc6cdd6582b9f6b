package com.aspose.email.internal.core;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.FormatException;

/**
 * Reads booleans as .NET does: "True" or "False" in any case, with white space around.
 */
public class BooleanParser
{
	/** Reads a boolean. */
	public static boolean parse(String s)
	{
		if (s == null)
		{
			throw new ArgumentNullException("value");
		}
		boolean[] result = new boolean[1];
		if (!tryParse(s, result))
		{
			throw new FormatException("String was not recognized as a valid Boolean.");
		}
		return result[0];
	}

	/** Reads a boolean; false (and false) when the text is none. */
	public static boolean tryParse(String s, boolean[] result)
	{
		// A null text becomes empty and fails. trim drops leading and trailing characters up to
		// the space character.
		String t = s == null ? "" : s.trim();
		result[0] = t.equalsIgnoreCase("True");
		// When the text is neither word, result[0] is already false, so a failure leaves it false.
		return result[0] || t.equalsIgnoreCase("False");
	}
}
