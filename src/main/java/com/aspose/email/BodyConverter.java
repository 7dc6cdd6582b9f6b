package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

/**
 * Makes the body properties a stored message lacks from the one it has.
 */
final class BodyConverter
{
	private BodyConverter()
	{
	}

	/**
	 * The RTF body of a plain text body.
	 */
	static String convertPlainText(String text)
	{
		// Only convertHtml passes an encoding on; this one leaves the choice to encodeText.
		return StringEncodingHelper.encodeText(text);
	}

	/**
	 * The plain text body of an HTML body.
	 */
	static String convertHtml(String html, MessageEncoder encoding)
	{
		return StringEncodingHelper.encodeText(html, encoding);
	}
}
