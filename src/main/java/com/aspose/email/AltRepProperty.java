/*
 * Holds an ALTREP parameter whose value is a UriValue; the String constructor strips quoting with
 * IcalText.unquote first, and getValue renders the UriValue's text.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.UriValue;

class AltRepProperty extends Parameter
{
	private final UriValue textValue;

	public AltRepProperty(String value)
	{ this(new UriValue(IcalText.unquote(value), 0)); }

	public AltRepProperty(UriValue value)
	{ super("ALTREP"); textValue = value; }

    @Override
	protected String getValue()
	{ return textValue.toString(); }
}
