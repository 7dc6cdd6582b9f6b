/*
 * Holds an iCalendar ORGANIZER property and stores its text as a Uri, after reducing a mailto:
 * value that carries a bracketed address to mailto: plus the bracket contents.
 */
package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.core.Uri;

class OrganizerProperty extends ICalProperty
{
	private Uri value;

	public OrganizerProperty()
	{
		super("ORGANIZER");
	}

	public OrganizerProperty(ParameterList parameters, String value)
	{
		super("ORGANIZER", parameters);
		this.setValue(value);
	}

	@Override
	protected void setValue(String value)
	{
		this.value = new Uri(normalizeOrganizerAddress(value), 0);
	}

	@Override
	protected String getValue()
	{
		// Null only while setValue has never run, as after the no-argument constructor.
		return value == null ? null : this.value.toString();
	}

	/**
	 * Worked example: "mailto:X <y>" gives subString "X <y>", begin 2, end 4, so the substring of
	 * length 1 from index 3 is "y" and the result is "mailto:y".
	 */
	private String normalizeOrganizerAddress(String address)
	{
		if(StringUtil.isNullOrEmpty(address)) return address;

		String mailtoTag = "mailto:";

		int mailtoIndex = StringUtil.indexOf(address, mailtoTag, (short) 5);
		if (mailtoIndex >= 0)
		{
			// Any text before the tag is dropped here, so only the part after mailto: reaches the
			// result.
			String subString = StringUtil.substringFrom(address, mailtoIndex + mailtoTag.length());

			// This exact remainder is returned without the mailto: prefix.
			if (StringUtil.isEqual("invalid:nomail", subString))
			{
				return subString;
			}

			String openingBrackets = "<";
			String closingBrackets = ">";

			int beginBrackets = StringUtil.indexOf(subString, openingBrackets, (short) 5);
			if (beginBrackets >= 0)
			{
				int endBrackets = StringUtil.indexOf(subString, closingBrackets, (short) 5);
				if (endBrackets >= 0)
				{
					String emailAddress = StringUtil.substring(subString, beginBrackets + 1, endBrackets - (beginBrackets + 1));
					return StringUtil.concat(new String[] {mailtoTag,emailAddress});
				}
			}
		}

		return address;
	}

}
