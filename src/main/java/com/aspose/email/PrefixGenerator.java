/*
 * Merges the inherited prefix markup with an argument string to build HTML, placing the argument
 * next to whatever emitTo writes. With offset zero, the argument and then the emitted text go
 * right after the opening body tag, else after </head>, else ahead of the whole prefix. Otherwise
 * the emitted text and then the argument go just before </body>, or after the prefix if there is
 * none. An empty prefix just wraps the argument in a bare html and body shell.
 */
package com.aspose.email;

import com.aspose.email.internal.common.StringUtil;
import com.aspose.email.internal.text.TextBuilder;

class PrefixGenerator extends TextGenerator
{
	@Override
	public String apply(String arg)
	{
		if (StringUtil.isNullOrEmpty(prefix))
		{
			return StringUtil.format("<html><body>{0}</body></html>", new Object[]{arg});
		}

		TextBuilder result = new TextBuilder();
		if (offset == 0)
		{
			int bodyTagStart = StringUtil.indexOf(prefix, "<body", (short) 5);
			if (bodyTagStart >= 0)
			{
				// Searching for the closing bracket from the tag start keeps any body attributes
				// in the copied head part. If no bracket is found, a plain six-character tag is
				// assumed.
				int bodyTagEnd = StringUtil.indexOfFrom(prefix, ">", bodyTagStart, (short) 5);
				if (bodyTagEnd > 0)
				{
					bodyTagEnd++;
				}
				else
				{
					bodyTagEnd = bodyTagStart + 6; // length of "<body>"
				}

				result.append(StringUtil.substring(prefix, 0, bodyTagEnd));
				result.append(arg);

				emitTo(result);

				// Appends the rest of the prefix after the opening tag, so the argument ends up
				// inside the body.
				result.append(StringUtil.substring(prefix, bodyTagEnd, prefix.length() - bodyTagEnd));
			}
			else if (bodyTagStart == -1)
			{
				int headTagStart = StringUtil.indexOf(prefix, "</head>", (short) 5);
				if (headTagStart >= 0)
				{
					int headTagEnd = headTagStart + "</head>".length();
					result.append(StringUtil.substring(prefix, 0, headTagEnd));
					result.append(arg);
					emitTo(result);
					result.append(StringUtil.substring(prefix, headTagEnd, prefix.length() - headTagEnd));
				}
				else
				{
					result.append(arg);
					emitTo(result);
					result.append(prefix);
				}
			}
		}
		else
		{
			int bodyTagStart = StringUtil.indexOf(prefix, "</body>", (short) 5);
			if (bodyTagStart >= 0)
			{
				result.append(StringUtil.substring(prefix, 0, bodyTagStart));
				emitTo(result);
				result.append(arg);
				result.append(StringUtil.substring(prefix, bodyTagStart, prefix.length() - bodyTagStart));
			}
			else if (bodyTagStart == -1)
			{
				result.append(prefix);
				emitTo(result);
				result.append(arg);
			}
		}

		return result.toString();
	}

	@Override
	protected String nextToken()
	{
		return "<br>";
	}
}
