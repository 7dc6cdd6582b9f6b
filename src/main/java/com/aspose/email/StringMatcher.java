/*
 * Static helpers for null-tolerant substring search and culture-aware, case-insensitive equality.
 */
package com.aspose.email;

import com.aspose.email.internal.globalization.CultureInfo;
import com.aspose.email.internal.lang.StringUtil;

class StringMatcher
{
	public static boolean contains(String str, String searched)
	{
		// Returns false when either string is null, instead of throwing.
		return str != null
			&& searched != null
			&& StringUtil.indexOf(str, searched, (short)5) >= 0;
	}

	public static boolean equalsIgnoreCase(String a, String b)
	{
		// Compares with case ignored, using the rules of the current culture.
		return StringUtil.compare(a, b, true, CultureInfo
			.getCurrentCulture()) == 0;
	}
}
