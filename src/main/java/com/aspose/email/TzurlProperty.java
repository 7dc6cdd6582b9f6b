package com.aspose.email;

import com.aspose.email.internal.strings.Uri;

class TzurlProperty extends ICalProperty {
	/**
	 Uniform Resource Locator.
	 */
	private Uri url;

	/**
	 Initializes a new instance of the TzurlProperty class.
	 */
	public TzurlProperty() {
		// Leaves url null, so getValue returns null until a value is set.
		super("TZURL");
	}

	/**
	 Initializes a new instance of the TzurlProperty class.
	 
	 @param pList
	 The parameters.
	 @param value
	 The value.
	 */
	public TzurlProperty(ParameterList pList, String value) {
		super("TZURL", pList);
		setValue(value);
	}

	/**
	 Sets the value of the property.
	 
	 @param value
	 A string representation of the value.
	 */
	@Override
	protected void setValue(String value) {
		// Every value is parsed as a Uri, so a malformed value fails here rather than when
		// written.
		url = new Uri(value);
	}

	/**
	 Gets the string representation of the property's value.
	 
	 @return A string representation of the property's value.
	 */
	@Override
	protected String getValue() {
		// Returns null when unset, whereas the offset properties return an empty string.
		return url == null ? null : url.toString();
	}
}
