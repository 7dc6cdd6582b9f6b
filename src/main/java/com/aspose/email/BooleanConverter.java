/*
 * Converts an object to a boolean: a Boolean is unboxed, and a String is true only if it equals
 * "true" or "yes" ignoring case; every other value gives false.
 */
package com.aspose.email;

import com.aspose.email.internal.casts.Operators;
import com.aspose.email.internal.globalization.Cultures;
import com.aspose.email.internal.strings.StringUtil;

class BooleanConverter
{
	private static final Object	sentinel	= new Object();

	public static boolean toBoolean(Object value)
	{
		if (Operators.is(value, Boolean.class))
		{
			return Operators.unboxing(value, boolean.class).booleanValue();
		}
		else if (Operators.is(value, String.class))
		{
			String s = (String) value;
			// Case is ignored, so "TRUE" and "Yes" give true, while "1" or "on" fall through to
			// false.
			if (StringUtil.compare(s, "true", true, Cultures.getDefault()) == 0)
			{
				return true;
			}
			if (StringUtil.compare(s, "yes", true, Cultures.getDefault()) == 0)
			{
				return true;
			}
			return false;
		}
		return false;
	}
}
