package com.aspose.email;

/**
 * Makes text safe to put into HTML.
 */
final class HtmlText
{
	private HtmlText()
	{
	}

	/**
	 * Replaces the chars that are markup in HTML text and attributes with their entities; null
	 * stays null.
	 */
	static String encode(String text)
	{
		if (text == null)
		{
			return null;
		}
		// The 16 extra chars leave room for a few entities before the builder grows.
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// A single pass means the '&' of an inserted entity is never encoded again: "a<b"
			// gives "a&lt;b".
			switch (c)
			{
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}
}
