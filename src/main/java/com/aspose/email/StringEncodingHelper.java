package com.aspose.email;

import com.aspose.email.internal.text.Encoder;
import com.aspose.email.internal.text.Encoding;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.io.MemoryStream;

/**
 * Conversions between the body formats of a message: plain text, HTML and RTF.
 */
final class StringEncodingHelper
{
	private StringEncodingHelper()
	{
	}

	/**
	 * Plain text as HTML: the markup characters escaped and line breaks as br tags.
	 */
	static String decodeText(String text)
	{
		if (text == null)
		{
			return null;
		}
		// The extra 16 chars leave room for a few escapes before the builder grows.
		StringBuilder html = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&':
					html.append("&amp;");
					break;
				case '<':
					html.append("&lt;");
					break;
				case '>':
					html.append("&gt;");
					break;
				case '"':
					html.append("&quot;");
					break;
				case '\r':
					if (i + 1 < text.length() && text.charAt(i + 1) == '\n')
					{
						// Skips the LF of a CRLF so the pair gives one break; a lone CR or LF also
						// gives one.
						i++;
					}
					html.append("<br>\r\n");
					break;
				case '\n':
					html.append("<br>\r\n");
					break;
				default:
					html.append(c);
					break;
			}
		}
		return html.toString();
	}

	/**
	 * Plain text as HTML; the text is already decoded, so the encoding adds nothing.
	 */
	static String decodeText(String text, MessageEncoder encoding)
	{
		return decodeText(text);
	}

	static String decodeTextDefault(String text)
	{
		return decodeText(text);
	}

	/**
	 * The HTML of RTF content: HTML the RTF encapsulates, else its text as HTML.
	 */
	static String decodeStream(MemoryStream rtf, MessageEncoder encoding)
	{
		return RtfConverter.toHtml(rtf.toArray());
	}

	/**
	 * The plain text of RTF content.
	 */
	static String encodeStream(MemoryStream rtf, MessageEncoder encoding)
	{
		return RtfConverter.toText(rtf.toArray());
	}

	/**
	 * The plain text of an RTF document held in a string of 8-bit characters.
	 */
	static String encodeDefault(String rtf)
	{
		// A null text gives null; each char goes through the default encoder to bytes.
		return rtf == null ? null : RtfConverter.toText(MessageEncoder.getDefault().getBytes(rtf));
	}

	/**
	 * Plain text as an RTF document.
	 */
	static String encodeText(String text)
	{
		return RtfConverter.encodeText(text);
	}

	/**
	 * The plain text of HTML, or of RTF when the text is an RTF document.
	 */
	static String encodeText(String html, Encoding encoding)
	{
		if (html == null)
		{
			return null;
		}
		// Text that starts with {\rtf is read as RTF, turned into bytes in the given encoding.
		if (html.startsWith("{\\rtf"))
		{
			return RtfConverter.toText(encoding.getBytes(html));
		}
		return new HtmlTextExtractor().extract(html);
	}

	/**
	 * HTML as an RTF document that encapsulates it, in the default code page.
	 */
	static String formatText(String html)
	{
		return RtfConverter.decodeWithCharset(html, MessageEncoder.getDefault());
	}

	/**
	 * HTML as an RTF document that encapsulates it, in the given encoding.
	 */
	static String decodeWithCharset(String html, MessageEncoder encoding)
	{
		return RtfConverter.decodeWithCharset(html, encoding);
	}

	/**
	 * RTF text with every character above US-ASCII written as a \\u escape.
	 */
	static String encodeRtf(String rtf)
	{
		// A null text throws NullPointerException.
		StringBuilder result = new StringBuilder(rtf.length());
		for (int i = 0; i < rtf.length(); i++)
		{
			char c = rtf.charAt(i);
			if (c > 127)
			{
				result.append("\\u").append((int) (short) c).append('?');
			}
			else
			{
				result.append(c);
			}
		}
		return result.toString();
	}

	static String decodeBytes(byte[] data, Encoder encoding)
	{
		return encoding.getString(data, 0, data.length);
	}

	/**
	 * The RTF of RTF bytes as stored: content in the compressed RTF form (MS-OXRTFCP header)
	 * is decompressed, RTF given as it is comes back unchanged.
	 */
	static byte[] rebuildMessage(byte[] rtf)
	{
		// Uncompressed input comes back as the same array, not a copy.
		return CompressionCodec.isCompressedForm(rtf) ? new CompressionCodec().decompress(rtf) : rtf;
	}
}
