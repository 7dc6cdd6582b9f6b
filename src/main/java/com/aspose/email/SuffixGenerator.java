package com.aspose.email;

import com.aspose.email.internal.text.TextBuilder;

/**
 * Puts RTF content at the start or the end of the body of an RTF document, with paragraph breaks
 * between them.
 */
class SuffixGenerator extends TextGenerator
{
	/**
	 * With offset 0 the content and the breaks go where the document's text starts, after its
	 * header; otherwise they go before the document's closing brace.
	 */
	@Override
	public String apply(String arg)
	{
		// Without a document, content gets a minimal document with one Arial font.
		if (prefix == null || prefix.length() == 0)
		{
			return "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss Arial;}}\\pard\\plain\\f0\\fs20 " + arg + "\\par\r\n}";
		}
		TextBuilder result = new TextBuilder();
		if (offset == 0)
		{
			int at = findBodyStart(prefix);
			result.append(prefix.substring(0, at));
			// a control word that ends right there needs a space to keep it from the content
			if (at > 0 && Character.isLetterOrDigit(prefix.charAt(at - 1)) && arg.length() > 0
					&& (Character.isLetterOrDigit(arg.charAt(0)) || arg.charAt(0) == ' ' || arg.charAt(0) == '-'))
			{
				result.append(" ");
			}
			result.append(arg);
			// At the start the breaks follow the content; at the end they come before it.
			emitTo(result);
			result.append(prefix.substring(at));
		}
		else
		{
			// The last closing brace is taken as the document's end; without one, the content goes
			// at the very end.
			int at = prefix.lastIndexOf('}');
			if (at < 0)
			{
				at = prefix.length();
			}
			result.append(prefix.substring(0, at));
			emitTo(result);
			result.append(arg);
			result.append(prefix.substring(at));
		}
		return result.toString();
	}

	@Override
	protected String nextToken()
	{
		return "\\par\r\n";
	}

	/**
	 * Skips the opening brace, the header's control words and its font, color, style and info
	 * tables and ignorable groups; stops at the first \pard or at the first text.
	 */
	private static int findBodyStart(String rtf)
	{
		int i = rtf.indexOf('{');
		if (i < 0)
		{
			// Without an opening brace the content goes at position 0.
			return 0;
		}
		i++;
		int n = rtf.length();
		while (i < n)
		{
			char c = rtf.charAt(i);
			if (c == '\r' || c == '\n')
			{
				i++;
			}
			else if (c == '{')
			{
				// Header groups are skipped whole; any other group begins the body.
				if (!(rtf.startsWith("{\\fonttbl", i) || rtf.startsWith("{\\colortbl", i) || rtf.startsWith("{\\stylesheet", i)
						|| rtf.startsWith("{\\info", i) || rtf.startsWith("{\\*", i)))
				{
					return i;
				}
				i = skipGroup(rtf, i);
			}
			else if (c == '\\' && i + 1 < n && Character.isLetter(rtf.charAt(i + 1)))
			{
				// Matches \pard only as a whole word; a longer word that begins with pard does not
				// count.
				if (rtf.startsWith("\\pard", i) && (i + 5 >= n || !Character.isLetter(rtf.charAt(i + 5))))
				{
					return i;
				}
				int j = i + 1;
				while (j < n && Character.isLetter(rtf.charAt(j)))
				{
					j++;
				}
				// A control word's optional signed number and one delimiting space belong to it.
				if (j < n && rtf.charAt(j) == '-')
				{
					j++;
				}
				while (j < n && Character.isDigit(rtf.charAt(j)))
				{
					j++;
				}
				if (j < n && rtf.charAt(j) == ' ')
				{
					j++;
				}
				i = j;
			}
			else
			{
				// Anything else, such as text or a control symbol like \', begins the body.
				return i;
			}
		}
		return n;
	}

	private static int skipGroup(String rtf, int i)
	{
		int depth = 0;
		int n = rtf.length();
		while (i < n)
		{
			char c = rtf.charAt(i++);
			if (c == '\\')
			{
				// Skips the char after a backslash, so an escaped brace leaves the depth
				// unchanged.
				i++;
			}
			else if (c == '{')
			{
				depth++;
			}
			else if (c == '}' && --depth == 0)
			{
				break;
			}
		}
		// The index just after the matching brace, or the length when the group is not closed.
		return i;
	}
}
