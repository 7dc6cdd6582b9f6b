package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

import java.util.Locale;

/**
 * Converts bodies to and from RTF: plain text and HTML become RTF (HTML kept whole inside it, as
 * \fromhtml1 documents do), and RTF gives back the HTML it holds or its text.
 */
final class RtfConverter
{
	/**
	 * Both encoders share this font table. \deff0 makes f0 (Arial) the default, and f1 is Courier
	 * New.
	 */
	private static final String FONTS = "{\\fonttbl\r\n{\\f0\\fswiss\\fcharset0 Arial;}\r\n{\\f1\\fmodern\\fcharset0 Courier New;}}\r\n";

	private RtfConverter()
	{
	}

	/**
	 * Checks that rtf is a whole RTF document, one group that starts with \rtf; gives it back, or
	 * throws IllegalArgumentException.
	 */
	static String decodeStrict(String rtf)
	{
		int i = 0;
		// Whitespace is allowed before the opening group.
		while (i < rtf.length() && Character.isWhitespace(rtf.charAt(i)))
		{
			i++;
		}
		if (!rtf.startsWith("{\\rtf", i))
		{
			throw new IllegalArgumentException("The text is not an RTF document.");
		}
		int depth = 0;
		// Counting starts at the first '{', so depth reaches 0 only when the outer group closes.
		// Nothing after that point is checked.
		for (; i < rtf.length(); i++)
		{
			char c = rtf.charAt(i);
			if (c == '\\')
			{
				// The char after a backslash is skipped, so \{ and \} do not change the depth.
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
		// The text ended before the outer group closed.
		if (depth != 0)
		{
			throw new IllegalArgumentException("The RTF document has unbalanced groups.");
		}
		return rtf;
	}

	/**
	 * Makes an RTF document of plain text: line ends become paragraphs, tabs tab stops.
	 */
	static String encodeText(String text)
	{
		StringBuilder rtf = new StringBuilder(text.length() + 256);
		// \fromtext marks the document as plain text. isFromHtml looks only for \fromhtml, so
		// toHtml wraps this text in HTML.
		rtf.append("{\\rtf1\\ansi\\ansicpg1252\\fromtext \\deff0").append(FONTS).append("\\uc1\\pard\\plain\\f0\\fs20 ");
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\r' || c == '\n')
			{
				// CRLF counts as one line end, and a lone CR or LF counts as one too.
				if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n')
				{
					i++;
				}
				rtf.append("\\par\r\n");
			}
			else
			{
				appendEscaped(rtf, c);
			}
		}
		return rtf.append("\r\n}").toString();
	}

	/**
	 * Makes an RTF document that holds an HTML document: the markup goes into \*\htmltag groups and
	 * the text is RTF text, so the HTML can be had back whole and RTF readers show the text. The
	 * code page of the encoding is declared.
	 */
	static String decodeWithCharset(String html, MessageEncoder encoding)
	{
		// RTF is 8-bit text: a wide encoding (UTF-16, UTF-32) declares the Western code page;
		// the chars above US-ASCII are written as RTF Unicode escapes in any case.
		int codePage = encoding == null || encoding.getByteCount("{") != 1 ? 1252 : encoding.getCodePage();
		StringBuilder rtf = new StringBuilder(html.length() * 2 + 256);
		rtf.append("{\\rtf1\\ansi\\ansicpg").append(codePage).append("\\fromhtml1 \\deff0").append(FONTS)
				.append("\\uc1\\pard\\plain\\deftab360 \\f0\\fs24 ");
		// Inside head, style, script or title, this holds the closing tag to wait for, such as
		// "/style". Everything up to that tag goes only into htmltag groups, so RTF readers do not
		// show it.
		String hiddenUntil = null;
		int i = 0;
		int n = html.length();
		while (i < n)
		{
			char c = html.charAt(i);
			if (c == '<')
			{
				int end = HtmlTextExtractor.tagEnd(html, i);
				String tag = html.substring(i, end);
				String name = tagName(tag);
				// Every tag is kept whole in an htmltag group before any shown RTF, so the HTML
				// comes back in its own order.
				appendTag(rtf, tag);
				if (hiddenUntil != null)
				{
					// Nesting is not counted: the first matching close tag ends the hidden part.
					if (name.equals(hiddenUntil))
					{
						hiddenUntil = null;
					}
				}
				else if (name.equals("head") || name.equals("style") || name.equals("script") || name.equals("title"))
				{
					hiddenUntil = "/" + name;
				}
				else if (name.equals("br"))
				{
					// RTF between \htmlrtf and \htmlrtf0 is for RTF readers only and is left out
					// when the HTML is taken back.
					rtf.append("\\htmlrtf \\line\\htmlrtf0 ");
				}
				else if (name.equals("/p") || name.equals("/div") || name.equals("/tr") || name.equals("/li") || name.equals("/table")
						|| name.equals("/pre") || name.equals("/blockquote") || name.length() == 3 && name.charAt(1) == 'h'
						&& Character.isDigit(name.charAt(2)))
				{
					rtf.append("\\htmlrtf \\par\\htmlrtf0 ");
				}
				i = end;
				continue;
			}
			if (hiddenUntil != null)
			{
				// Hidden text runs up to the next '<' or to the end.
				int end = html.indexOf('<', i);
				end = end < 0 ? n : end;
				appendTag(rtf, html.substring(i, end));
				i = end;
				continue;
			}
			// This is a one-element array so that decodeEntity can hand back how many chars the
			// reference took.
			int[] length = { 0 };
			// Only '&' can start a reference. When none is read (-1), the '&' is written as a
			// plain char.
			int value = c == '&' ? HtmlTextExtractor.decodeEntity(html, i, length) : -1;
			if (value >= 0)
			{
				// the reference stays as it was for HTML; RTF readers show its char
				rtf.append("\\htmlrtf ");
				for (char shown : Character.toChars(value))
				{
					appendEscaped(rtf, shown);
				}
				rtf.append("\\htmlrtf0 ");
				appendTag(rtf, html.substring(i, i + length[0]));
				i += length[0];
			}
			else if (c == '\r' || c == '\n')
			{
				// CRLF is taken as one line end.
				int end = c == '\r' && i + 1 < n && html.charAt(i + 1) == '\n' ? i + 2 : i + 1;
				// The first space ends \htmlrtf, and the second is what RTF readers show for the
				// line end. The line end itself goes into the htmltag group for the HTML.
				rtf.append("\\htmlrtf  \\htmlrtf0 ");
				appendTag(rtf, html.substring(i, end));
				i = end;
			}
			else
			{
				appendEscaped(rtf, c);
				i++;
			}
		}
		// This closes the \rtf1 group opened at the start.
		return rtf.append("}").toString();
	}

	/**
	 * Gives the HTML that an RTF document holds; the text of an RTF document made from anything but
	 * HTML comes back as HTML.
	 */
	static String toHtml(byte[] rtf)
	{
		String content = extract(rtf);
		if (isFromHtml(rtf))
		{
			return content;
		}
		// The text is HTML-encoded, and each CRLF gets a <br> so the lines stay apart when shown.
		String encoded = HtmlText.encode(content).replace("\r\n", "<br>\r\n");
		return "<html><body>" + encoded + "</body></html>";
	}

	/**
	 * Gives the text of an RTF document, through its HTML when it holds HTML.
	 */
	static String toText(byte[] rtf)
	{
		String content = extract(rtf);
		return isFromHtml(rtf) ? new HtmlTextExtractor().extract(content) : content;
	}

	private static boolean isFromHtml(byte[] rtf)
	{
		// Only the first 512 bytes are searched, because \fromhtml sits in the header. ISO-8859-1
		// maps every byte to one char, so decoding cannot fail.
		String head = new String(rtf, 0, Math.min(rtf.length, 512), java.nio.charset.StandardCharsets.ISO_8859_1);
		return head.contains("\\fromhtml");
	}

	/**
	 * Reads all the chars that HtmlInRtfExtractingInput takes out of the document.
	 */
	private static String extract(byte[] rtf)
	{
		HtmlInRtfExtractingInput input = new HtmlInRtfExtractingInput(new RtfParser(rtf), 4096);
		StringBuilder result = new StringBuilder(rtf.length);
		// The one-element arrays carry the in/out arguments of fillBuffer.
		char[][] buffer = { null };
		int[] start = { 0 };
		int[] current = { 0 };
		int[] end = { 0 };
		do
		{
			input.fillBuffer(buffer, start, current, end);
			// The chars from current to end are the new ones. consume then releases everything
			// from start to end, and the next fill begins at end.
			result.append(buffer[0], current[0], end[0] - current[0]);
			input.consume(end[0] - start[0]);
			start[0] = end[0];
			current[0] = end[0];
		}
		while (!input.endOfInput);
		return result.toString();
	}

	private static void appendTag(StringBuilder rtf, String tag)
	{
		// \* lets readers that do not know htmltag skip the whole group.
		rtf.append("{\\*\\htmltag64 ");
		for (int i = 0; i < tag.length(); i++)
		{
			char c = tag.charAt(i);
			if (c == '\r' || c == '\n')
			{
				if (c == '\r' && i + 1 < tag.length() && tag.charAt(i + 1) == '\n')
				{
					i++;
				}
				// A line end inside a tag is written as \par, because RtfParser drops raw CR and
				// LF.
				rtf.append("\\par ");
			}
			else
			{
				appendEscaped(rtf, c);
			}
		}
		rtf.append('}');
	}

	private static void appendEscaped(StringBuilder rtf, char c)
	{
		if (c == '\\' || c == '{' || c == '}')
		{
			rtf.append('\\').append(c);
		}
		else if (c == '\t')
		{
			rtf.append("\\tab ");
		}
		else if (c >= 0x80)
		{
			rtf.append("\\u").append((int) (short) c).append('?');
		}
		else if (c >= 0x20)
		{
			rtf.append(c);
		}
	}

	private static String tagName(String tag)
	{
		// Scanning starts after '<', and '/' is kept only right after it. So "</P>" gives "/p",
		// "<br/>" gives "br", and "<!--" gives "".
		int j = 1;
		while (j < tag.length() && (Character.isLetterOrDigit(tag.charAt(j)) || tag.charAt(j) == '/' && j == 1))
		{
			j++;
		}
		return tag.substring(1, j).toLowerCase(Locale.ROOT);
	}
}
