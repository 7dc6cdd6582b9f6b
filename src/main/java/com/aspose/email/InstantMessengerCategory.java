/*
 * Represents an instant messenger category as a kind string plus an optional description, with
 * twelve shared predefined instances and equality based on a display name. The constructor fixes
 * the display name: the kind itself, or for the custom kind with a description, the kind followed
 * by the description in parentheses. hashCode and every equals overload go through that name.
 */
package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.runtime.Operators;

public class InstantMessengerCategory
{
	public static final String GOOGLE_TALK_VALUE    = "GoogleTalk";
	public static final String AIM_VALUE            = "AIM";
	public static final String YAHOO_VALUE          = "Yahoo";
	public static final String SKYPE_VALUE          = "Skype";
	public static final String QQ_VALUE             = "QQ";
	public static final String MSN_VALUE            = "MSN";
	public static final String ICQ_VALUE            = "ICQ";
	public static final String JABBER_VALUE         = "Jabber";
	public static final String CUSTOM_VALUE         = "Custom";
	public static final String IM_ADDRESS_1_VALUE   = "ImAddress1";
	public static final String IM_ADDRESS_2_VALUE   = "ImAddress2";
	public static final String IM_ADDRESS_3_VALUE   = "ImAddress3";

	/**
	 * Predefined instances carry an empty description, so each display name is just its kind.
	 */
	private static final InstantMessengerCategory GOOGLE_TALK     = new InstantMessengerCategory(GOOGLE_TALK_VALUE,  StringUtil.EMPTY);
	private static final InstantMessengerCategory AIM_CATEGORY    = new InstantMessengerCategory(AIM_VALUE,          StringUtil.EMPTY);
	private static final InstantMessengerCategory YAHOO_CATEGORY  = new InstantMessengerCategory(YAHOO_VALUE,        StringUtil.EMPTY);
	private static final InstantMessengerCategory SKYPE_CATEGORY  = new InstantMessengerCategory(SKYPE_VALUE,        StringUtil.EMPTY);
	private static final InstantMessengerCategory QQ_CATEGORY     = new InstantMessengerCategory(QQ_VALUE,           StringUtil.EMPTY);
	private static final InstantMessengerCategory MSN_CATEGORY    = new InstantMessengerCategory(MSN_VALUE,          StringUtil.EMPTY);
	private static final InstantMessengerCategory ICQ_CATEGORY    = new InstantMessengerCategory(ICQ_VALUE,          StringUtil.EMPTY);
	private static final InstantMessengerCategory JABBER_CATEGORY = new InstantMessengerCategory(JABBER_VALUE,       StringUtil.EMPTY);
	private static final InstantMessengerCategory CUSTOM_CATEGORY = new InstantMessengerCategory(CUSTOM_VALUE,       StringUtil.EMPTY);
	private static final InstantMessengerCategory IM_ADDRESS_1_CATEGORY = new InstantMessengerCategory(IM_ADDRESS_1_VALUE, StringUtil.EMPTY);
	private static final InstantMessengerCategory IM_ADDRESS_2_CATEGORY = new InstantMessengerCategory(IM_ADDRESS_2_VALUE, StringUtil.EMPTY);
	private static final InstantMessengerCategory IM_ADDRESS_3_CATEGORY = new InstantMessengerCategory(IM_ADDRESS_3_VALUE, StringUtil.EMPTY);
	public static InstantMessengerCategory getGoogleTalk() { return GOOGLE_TALK; }
	public static InstantMessengerCategory getAIM()        { return AIM_CATEGORY; }
	public static InstantMessengerCategory getYahoo()      { return YAHOO_CATEGORY; }
	public static InstantMessengerCategory getSkype()      { return SKYPE_CATEGORY; }
	public static InstantMessengerCategory getQQ()         { return QQ_CATEGORY; }
	public static InstantMessengerCategory getMSN()        { return MSN_CATEGORY; }
	public static InstantMessengerCategory getICQ()        { return ICQ_CATEGORY; }
	public static InstantMessengerCategory getJabber()     { return JABBER_CATEGORY; }
	public static InstantMessengerCategory getCustom()     { return CUSTOM_CATEGORY; }
	public static InstantMessengerCategory getImAddress1() { return IM_ADDRESS_1_CATEGORY; }
	public static InstantMessengerCategory getImAddress2() { return IM_ADDRESS_2_CATEGORY; }
	public static InstantMessengerCategory getImAddress3() { return IM_ADDRESS_3_CATEGORY; }
	
	private final String value;
	private final String description;
	private final int hash;
	private final String displayName;
	
	/**
	 * Instances made through this constructor always use the custom kind; a description of "Work"
	 * gives the display name "Custom (Work)".
	 */
	public InstantMessengerCategory(String description)
	{
		this(CUSTOM_VALUE, description);
	}
	
	InstantMessengerCategory(String value, String description)
	{
		this.value = value;
		this.description = description;

		// Only the custom kind shows its description. For any other kind the description plays no
		// part in display, hashing or equality, so two instances of the same kind with different
		// descriptions compare equal.
		if (CUSTOM_VALUE.equals(value))
		{
			displayName = StringUtil.isNullOrEmpty(description) ? value : StringUtil.format("{0} ({1})", new Object[]{CUSTOM_VALUE, description});
		}
		else
		{
			displayName = value;
		}

		// Cached because the display name is final; equal display names give equal hashes, which
		// keeps hashCode consistent with equals.
		hash = displayName.hashCode();
	}

	public String getValue()
	{
		return value;
	}
	public String getDescription()
	{
		return description;
	}
	@Override
	public String toString()
	{
		return displayName;
	}

	@Override
	public int hashCode() 
	{
		return hash;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (obj == null)
		{
			return false;
		}
		// An argument that is not a category gives false rather than an exception.
		InstantMessengerCategory another = Operators.as(obj, InstantMessengerCategory.class);
		return another != null && equals(another);
	}

	/**
	 * Two nulls count as equal, while one null against a value is unequal.
	 */
	public static boolean op_Equality(InstantMessengerCategory x, InstantMessengerCategory y)
	{
		if (x == null && y == null)
		{
			return true;
		}
		if (x != null && y != null)
		{
			return x.equals(y);
		}
		return false;
	}
	
	public static boolean op_Inequality(InstantMessengerCategory x, InstantMessengerCategory y)
	{
		return !op_Equality(x, y);
	}
	
	/**
	 * Compares display names, so a custom instance with no description equals the shared custom
	 * instance, while "Custom (Work)" differs from both.
	 */
	public boolean equals(InstantMessengerCategory rhs)
	{
		return rhs != null && StringUtil.equals(this.toString(), rhs.toString());
	}
}
