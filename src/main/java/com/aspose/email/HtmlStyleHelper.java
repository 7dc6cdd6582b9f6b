package com.aspose.email;

/**
 * Puts style sheets into the head of an HTML document.
 */
final class HtmlStyleHelper
{
	private HtmlStyleHelper()
	{
	}

	/**
	 * Inserts styles before the end of the head, making a head when there is none.
	 */
	static String insertStyles(String html, String styles)
	{
		// All head handling is shared with MhtMessageFormatter2.insertHead.
		return MhtMessageFormatter2.insertHead(html, styles);
	}
}
