/*
 * Converts HTML to plain text in one forward pass: extract walks the string, hands each '<' to
 * readMarkup and each '&' to decodeEntity, and feeds every other char to addChar. Tags never write
 * white space of their own except br and the tab between cells; they ask for line breaks or spaces
 * through lineBreaks and the pendingBreaks and pendingSpace fields. flushPending writes those
 * requests only just before the next visible char, so a requested break or space is never left at
 * the end of the text. preDepth stops the folding of white space inside pre. decodeEntity and
 * tagEnd are static and keep no state.
 */
package com.aspose.email;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Takes the text out of an HTML document: markup, comments, scripts, styles and the head are
 * dropped, entities decoded, runs of white space made one space outside pre, and block elements
 * and line breaks become line ends.
 */
class HtmlTextExtractor
{
	/**
	 * Entity names mapped to their code points; lookups are case-sensitive, so "Auml" and "auml"
	 * are different entries.
	 */
	static final Map<String, Integer> ENTITIES = new HashMap<String, Integer>();

	static
	{
		String latin1 = "nbsp iexcl cent pound curren yen brvbar sect uml copy ordf laquo not shy reg macr deg plusmn sup2 sup3 "
				+ "acute micro para middot cedil sup1 ordm raquo frac14 frac12 frac34 iquest Agrave Aacute Acirc Atilde Auml Aring "
				+ "AElig Ccedil Egrave Eacute Ecirc Euml Igrave Iacute Icirc Iuml ETH Ntilde Ograve Oacute Ocirc Otilde Ouml times "
				+ "Oslash Ugrave Uacute Ucirc Uuml Yacute THORN szlig agrave aacute acirc atilde auml aring aelig ccedil egrave "
				+ "eacute ecirc euml igrave iacute icirc iuml eth ntilde ograve oacute ocirc otilde ouml divide oslash ugrave "
				+ "uacute ucirc uuml yacute thorn yuml";
		String[] names = latin1.split(" ");
		for (int i = 0; i < names.length; i++)
		{
			// Each name's code point is 160 plus its place in the list, so nbsp gives 160 and
			// iexcl gives 161; the order of the names must not change.
			ENTITIES.put(names[i], Integer.valueOf(160 + i));
		}
		String[] more = { "quot", "amp", "apos", "lt", "gt", "OElig", "oelig", "Scaron", "scaron", "Yuml", "fnof", "circ",
				"tilde", "ensp", "emsp", "thinsp", "zwnj", "zwj", "lrm", "rlm", "ndash", "mdash", "lsquo", "rsquo", "sbquo", "ldquo",
				"rdquo", "bdquo", "dagger", "Dagger", "bull", "hellip", "permil", "prime", "lsaquo", "rsaquo", "euro", "trade" };
		// values[i] is the code point of more[i], so both arrays must keep the same length and
		// order.
		int[] values = { 34, 38, 39, 60, 62, 338, 339, 352, 353, 376, 402, 710, 732, 8194, 8195, 8201, 8204, 8205, 8206, 8207,
				8211, 8212, 8216, 8217, 8218, 8220, 8221, 8222, 8224, 8225, 8226, 8230, 8240, 8242, 8249, 8250, 8364, 8482 };
		for (int i = 0; i < more.length; i++)
		{
			ENTITIES.put(more[i], Integer.valueOf(values[i]));
		}
	}

	private StringBuilder text;
	private int pendingBreaks;
	private boolean pendingSpace;
	private int preDepth;
	private int cells;

	/**
	 * Gives the text of an HTML document.
	 */
	final String extract(String html)
	{
		// Each call starts from empty text, with nothing pending and outside any pre.
		text = new StringBuilder(html.length());
		pendingBreaks = 0;
		pendingSpace = false;
		preDepth = 0;
		int i = 0;
		int n = html.length();
		while (i < n)
		{
			char c = html.charAt(i);
			if (c == '<')
			{
				i = readMarkup(html, i);
			}
			else if (c == '&')
			{
				int[] length = { 0 };
				int value = decodeEntity(html, i, length);
				// A '&' that starts no known reference is kept as text, and scanning goes on right
				// after it.
				if (value < 0)
				{
					addChar('&');
					i++;
				}
				else
				{
					// A no-break space is fed in as an ordinary space, so outside pre it folds
					// with the white space around it.
					if (value == 0xA0)
					{
						addChar(' ');
					}
					else
					{
						// Code points above the BMP become a surrogate pair here.
						addText(new String(Character.toChars(value)));
					}
					i += length[0];
				}
			}
			else
			{
				addChar(c);
				i++;
			}
		}
		return text.toString();
	}

	/**
	 * Decodes the character reference at i, putting its length in length[0]; -1 when there is none.
	 */
	static int decodeEntity(String html, int i, int[] length)
	{
		int end = html.indexOf(';', i);
		// The reference, with '&' at i and ';' at end, must be 4 to 13 chars long; "&lt;" gives
		// end - i = 3 and passes, while "&x;" fails.
		if (end < 0 || end - i > 12 || end - i < 3)
		{
			return -1;
		}
		String name = html.substring(i + 1, end);
		int value = -1;
		if (name.charAt(0) == '#')
		{
			try
			{
				// A hex form such as "#x41" parses "41" in base 16, giving 65; "#" alone or "#x"
				// alone throws and gives -1.
				value = name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X')
						? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
			}
			catch (NumberFormatException e)
			{
				return -1;
			}
			// Zero, negative and too-large code points decode to '?' instead of failing.
			if (value <= 0 || value > 0x10FFFF)
			{
				value = '?';
			}
		}
		else
		{
			Integer known = ENTITIES.get(name);
			if (known == null)
			{
				return -1;
			}
			value = known.intValue();
		}
		// The length covers '&' through ';', for example 5 for "&amp;".
		length[0] = end - i + 1;
		return value;
	}

	/**
	 * Gives the index after the markup that starts at i: a comment, or a tag whose quoted attribute
	 * values may hold '>'.
	 */
	static int tagEnd(String html, int i)
	{
		if (html.startsWith("<!--", i))
		{
			int end = html.indexOf("-->", i + 4);
			return end < 0 ? html.length() : end + 3;
		}
		// Inside a quoted value '>' does not end the tag; a quote that is never closed runs the
		// markup to the end of the string.
		char quote = 0;
		for (int j = i + 1; j < html.length(); j++)
		{
			char c = html.charAt(j);
			if (quote != 0)
			{
				if (c == quote)
				{
					quote = 0;
				}
			}
			else if (c == '"' || c == '\'')
			{
				quote = c;
			}
			else if (c == '>')
			{
				return j + 1;
			}
		}
		return html.length();
	}

	private int readMarkup(String html, int i)
	{
		int n = html.length();
		if (html.startsWith("<!--", i))
		{
			int end = html.indexOf("-->", i + 4);
			return end < 0 ? n : end + 3;
		}
		int j = i + 1;
		boolean closing = j < n && html.charAt(j) == '/';
		if (closing)
		{
			j++;
		}
		// Text such as "a < b" keeps its '<' as a char; only a letter, '!' or '?' after "<" or
		// "</" starts markup.
		if (j >= n || !(Character.isLetter(html.charAt(j)) || html.charAt(j) == '!' || html.charAt(j) == '?'))
		{
			addChar('<');
			return i + 1;
		}
		int nameStart = j;
		while (j < n && (Character.isLetterOrDigit(html.charAt(j)) || html.charAt(j) == ':' || html.charAt(j) == '-'))
		{
			j++;
		}
		String name = html.substring(nameStart, j).toLowerCase(Locale.ROOT);
		// Passing j - 1 starts the scan right after the name; for "<!DOCTYPE", whose name is
		// empty, it starts right after '<'.
		int next = tagEnd(html, j - 1);
		if (!closing && (name.equals("script") || name.equals("style") || name.equals("head") || name.equals("title")))
		{
			// The content of script, style, head and title is dropped up to and through the
			// matching end tag, which is searched case-insensitively. Without an end tag,
			// everything after the tag is dropped, except for head, where only the tag itself is
			// dropped.
			int end = html.toLowerCase(Locale.ROOT).indexOf("</" + name, next);
			if (end < 0)
			{
				return name.equals("head") ? next : n;
			}
			int close = html.indexOf('>', end);
			return close < 0 ? n : close + 1;
		}
		onTag(name, closing);
		return next;
	}

	private void onTag(String name, boolean closing)
	{
		if (name.equals("br"))
		{
			// br writes its line end at once, so each br in a run adds its own line end instead of
			// folding like block tags.
			text.append("\r\n");
			pendingSpace = false;
			pendingBreaks = 0;
		}
		else if (name.equals("pre"))
		{
			// Opening pre raises the depth and closing lowers it, but never below zero.
			preDepth += closing ? (preDepth > 0 ? -1 : 0) : 1;
			lineBreaks(2);
		}
		else if (name.equals("p") || name.equals("table") || name.equals("ul") || name.equals("ol") || name.equals("blockquote")
				|| name.length() == 2 && name.charAt(0) == 'h' && name.charAt(1) >= '1' && name.charAt(1) <= '6')
		{
			lineBreaks(2);
		}
		else if (name.equals("div") || name.equals("li") || name.equals("dt") || name.equals("dd") || name.equals("hr")
				|| name.equals("address") || name.equals("center") || name.equals("form") || name.equals("body"))
		{
			lineBreaks(1);
		}
		else if (name.equals("tr"))
		{
			lineBreaks(1);
			cells = 0;
		}
		else if ((name.equals("td") || name.equals("th")) && !closing)
		{
			// The first cell of a row gets no tab, and each later cell gets a tab before it in
			// place of any pending space.
			if (cells++ > 0)
			{
				text.append('\t');
				pendingSpace = false;
			}
		}
	}

	private void lineBreaks(int count)
	{
		pendingSpace = false;
		// Requests keep the largest count and are ignored while the text is empty, so a p right
		// after a div asks for two breaks, not three.
		if (text.length() != 0 && count > pendingBreaks)
		{
			pendingBreaks = count;
		}
	}

	private void addChar(char c)
	{
		// Outside pre, white space only marks a space as pending, and it does not even do that at
		// the start of the text or while a break is pending. Inside pre it is written as it is.
		if (preDepth == 0 && (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f'))
		{
			if (text.length() != 0 && pendingBreaks == 0)
			{
				pendingSpace = true;
			}
			return;
		}
		flushPending();
		text.append(c);
	}

	private boolean endsWithBreaks(int count)
	{
		// Checks that the text ends in count CRLF pairs; a count of 2 looks at the last four
		// chars.
		int at = text.length() - 2 * count;
		if (at < 0)
		{
			return false;
		}
		for (int k = 0; k < count; k++)
		{
			if (text.charAt(at + 2 * k) != '\r' || text.charAt(at + 2 * k + 1) != '\n')
			{
				return false;
			}
		}
		return true;
	}

	private void addText(String s)
	{
		flushPending();
		text.append(s);
	}

	private void flushPending()
	{
		if (pendingBreaks != 0)
		{
			int last = text.length();
			// Trailing spaces are trimmed so no line ends in a space.
			while (last > 0 && text.charAt(last - 1) == ' ')
			{
				last--;
			}
			text.setLength(last);
			// line ends already written count towards the ones asked for
			for (int k = 0; k < pendingBreaks; k++)
			{
				// Line ends already at the end count toward the request. With two breaks pending
				// after "abc\r\n", k = 0 finds one and adds nothing, then k = 1 finds no second
				// and adds one, giving "abc\r\n\r\n".
				if (!endsWithBreaks(k + 1))
				{
					text.append("\r\n");
				}
			}
			pendingBreaks = 0;
		}
		else if (pendingSpace && text.length() != 0 && text.charAt(text.length() - 1) != '\n')
		{
			text.append(' ');
		}
		pendingSpace = false;
	}
}
