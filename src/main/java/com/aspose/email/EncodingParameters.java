package com.aspose.email;

/**
 * ENCODING parameter of an iCalendar property (RFC 5545, section 3.2.7).
 */
final class EncodingParameters extends Parameter
{
	/**
	 * ENCODING=BASE64: the value is base64 binary data.
	 */
	static final EncodingParameters BASE64 = new EncodingParameters("BASE64");

	private final String value;

	/**
	 * Private, so BASE64 is the only instance and all properties share it.
	 */
	private EncodingParameters(String value)
	{
		super("ENCODING");
		this.value = value;
	}

	@Override
	protected String getValue()
	{
		return value;
	}
}
