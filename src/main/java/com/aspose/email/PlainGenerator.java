package com.aspose.email;

import com.aspose.email.internal.text.TextBuilder;

/**
 * Puts text before or after a plain text body, with line breaks between them.
 */
class PlainGenerator extends TextGenerator
{
	/**
	 * With offset 0 the text and the line breaks go before the prefix, otherwise after it.
	 */
	@Override
	public String apply(String arg)
	{
		// Without a prefix the body comes back unchanged, with no line breaks added.
		if (prefix == null || prefix.length() == 0)
		{
			return arg;
		}
		TextBuilder result = new TextBuilder();
		if (offset == 0)
		{
			result.append(arg);
			emitTo(result);
			result.append(prefix);
		}
		else
		{
			result.append(prefix);
			emitTo(result);
			result.append(arg);
		}
		return result.toString();
	}

	@Override
	protected String nextToken()
	{
		// CRLF, the line break of mail text.
		return "\r\n";
	}
}
