package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/**
 * A header value that may hold encoded-words (RFC 2047): its text is decoded in the charsets the
 * words name, and text that is not US-ASCII is written as "B" encoded-words in its charset.
 */
class EncodedHeaderValue extends HeaderText
{
	// the longest encoded-word RFC 2047 allows
	private static final int MAX_WORD_LENGTH = 75;

	EncodedHeaderValue()
	{
	}

	EncodedHeaderValue(String text)
	{
		super(text);
	}

	EncodedHeaderValue(byte[] data, MessageEncoder charset)
	{
		super(data, charset);
	}

	/**
	 * The text, with its encoded-words decoded.
	 */
	@Override
	public String getText()
	{
		// Decoded on every read; the stored text keeps its encoded-words.
		return decode(super.getText());
	}

	final String getDecodedValue()
	{
		return getText();
	}

	final String getEncodedValue()
	{
		return toString();
	}

	final byte[] getRawBytes()
	{
		return getBytes();
	}

	/**
	 * Sets the charset the text is written in; bytes without a charset are read in it.
	 */
	final void setEncoding(MessageEncoder value)
	{
		setCharset(value);
	}

	/**
	 * The form written to a header: the text as it is when it is US-ASCII, else encoded-words in
	 * the value's charset (UTF-8 when it has none, or when it cannot hold all of the text, as
	 * when the words read were in several charsets).
	 */
	@Override
	public String toString()
	{
		String text = getText();
		if (text == null)
		{
			// Null text is written as an empty header value.
			return "";
		}
		for (int i = 0; i < text.length(); i++)
		{
			// One char above 127 encodes the whole value, not only the word it is in.
			if (text.charAt(i) > 127)
			{
				MessageEncoder charset = getCharset();
				// Round-trip test: a charset that cannot hold a char gives back different text, so
				// UTF-8 is used instead.
				if (charset != null && !text.equals(charset.getString(charset.getBytes(text))))
				{
					charset = null;
				}
				return encode(text, charset);
			}
		}
		return text;
	}

	/**
	 * Decodes the encoded-words of a header value; whitespace between adjacent encoded-words is
	 * dropped, and words of one charset are decoded together so that a character may span them.
	 * Text that is no well-formed encoded-word, or names an unknown charset, is kept as it is.
	 */
	static String decode(String value)
	{
		// No "=?" means no encoded-word, so the value is returned as it is.
		if (value == null || value.indexOf("=?") < 0)
		{
			return value;
		}
		TextBuilder result = new TextBuilder();
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		MessageEncoder pendingCharset = null;
		int pos = 0;
		// Non-negative only right after an encoded word. Only then is the whitespace before the
		// next word dropped, as RFC 2047 requires.
		int afterWord = -1;
		while (pos < value.length())
		{
			int start = value.indexOf("=?", pos);
			int[] end = {0};
			MessageEncoder[] charset = {null};
			// end and charset are one-element arrays that decodeWord fills as outputs.
			byte[] data = start < 0 ? null : decodeWord(value, start, end, charset);
			if (data == null)
			{
				// Not a word: the "=?" is copied literally and the search resumes after it. "a =?x
				// b" copies "a =?" first.
				int next = start < 0 ? value.length() : start + 2;
				flush(result, pending, pendingCharset);
				pendingCharset = null;
				result.append(value.substring(pos, next));
				pos = next;
				afterWord = -1;
				continue;
			}
			String between = value.substring(pos, start);
			// Whitespace after plain text is kept. Any non-whitespace between two words ends the
			// pending run.
			if (afterWord < 0 || !isWhitespace(between))
			{
				flush(result, pending, pendingCharset);
				pendingCharset = null;
				result.append(between);
			}
			// Compared by reference: bytes of a different charset object are decoded before new
			// ones join.
			if (pendingCharset != null && pendingCharset != charset[0])
			{
				flush(result, pending, pendingCharset);
			}
			pendingCharset = charset[0];
			pending.write(data, 0, data.length);
			pos = end[0];
			afterWord = pos;
		}
		// Words at the very end are still pending here.
		flush(result, pending, pendingCharset);
		return result.toString();
	}

	/**
	 * Encodes text as "B" encoded-words of at most 75 characters, folded onto lines of their own;
	 * a character is never split between two words.
	 */
	static String encode(String text, MessageEncoder charset)
	{
		if (charset == null)
		{
			charset = MessageEncoder.utf8();
		}
		// Example: the "=?utf-8?B?" prefix is 10 chars, so maxBytes is (75 - 10 - 2) / 4 * 3 = 45.
		// That gives 60 base64 chars and a 72-char word.
		String prefix = "=?" + charset.getWebName() + "?B?";
		int maxBytes = (MAX_WORD_LENGTH - prefix.length() - 2) / 4 * 3;
		TextBuilder result = new TextBuilder();
		int pos = 0;
		while (pos < text.length())
		{
			int end = pos;
			byte[] chunk = new byte[0];
			while (end < text.length())
			{
				// codePointAt keeps a surrogate pair in one word.
				int next = end + Character.charCount(text.codePointAt(end));
				// The bytes are measured in the target charset, so multibyte chars count at their
				// real size.
				byte[] candidate = charset.getBytes(text.substring(pos, next));
				// A single char over maxBytes still gets a word of its own, so the loop always
				// advances.
				if (candidate.length > maxBytes && end > pos)
				{
					break;
				}
				chunk = candidate;
				end = next;
			}
			if (result.getLength() > 0)
			{
				// Words after the first are folded with CRLF and a space.
				result.append("\r\n ");
			}
			result.append(prefix);
			result.append(Base64.getEncoder().encodeToString(chunk));
			result.append("?=");
			pos = end;
		}
		return result.toString();
	}

	// Decodes the encoded-word at start; returns null when there is none there.
	private static byte[] decodeWord(String value, int start, int[] end, MessageEncoder[] charset)
	{
		int q1 = value.indexOf('?', start + 2);
		// At least two chars must follow the first '?', the encoding letter and the second '?'.
		if (q1 < 0 || q1 + 2 >= value.length())
		{
			return null;
		}
		// a word written without its encoding letter holds base64 when it can
		char marker = value.charAt(q1 + 1);
		// "=?cs??text?=" has no encoding letter; its text starts right after the doubled '?'.
		int textStart = marker == '?' ? q1 + 2 : q1 + 3;
		if (marker != '?' && value.charAt(q1 + 2) != '?')
		{
			return null;
		}
		// Searched from textStart, so the '?' characters of the header part are not taken as the
		// end.
		int close = value.indexOf("?=", textStart);
		if (close < 0)
		{
			return null;
		}
		String name = value.substring(start + 2, q1);
		// RFC 2231 adds a language after an asterisk
		int star = name.indexOf('*');
		// "utf-8*en" becomes "utf-8".
		if (star >= 0)
		{
			name = name.substring(0, star);
		}
		try
		{
			charset[0] = CodePageResolver.getEncoding(name);
		}
		catch (RuntimeException e)
		{
			return null;
		}
		if (charset[0] == null)
		{
			return null;
		}
		String text = value.substring(textStart, close);
		if (marker == '?')
		{
			// isBase64 needs a length that is a multiple of 4, with '=' only in the last two
			// places.
			marker = isBase64(text) ? 'B' : 'Q';
		}
		byte[] data;
		// Lower-case "b" and "q" are accepted too.
		switch (Character.toUpperCase(marker))
		{
			case 'B':
				data = decodeBase64(text);
				break;
			case 'Q':
				data = decodeQ(text);
				break;
			default:
				return null;
		}
		if (data != null)
		{
			// end is set only when the text decoded.
			end[0] = close + 2;
		}
		return data;
	}

	private static byte[] decodeBase64(String text)
	{
		TextBuilder clean = new TextBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Padding, whitespace and other stray chars are dropped before decoding.
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/')
			{
				clean.append(c);
			}
		}
		String s = clean.toString();
		// A remainder of one char can never decode, so it is cut. The Java decoder accepts input
		// without padding.
		if (s.length() % 4 == 1)
		{
			s = s.substring(0, s.length() - 1);
		}
		try
		{
			return Base64.getDecoder().decode(s);
		}
		catch (IllegalArgumentException e)
		{
			// A failed decode makes the word literal text.
			return null;
		}
	}

	private static boolean isBase64(String text)
	{
		if (text.length() % 4 != 0)
		{
			return false;
		}
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Any char that Base64Codec.valueOf rejects, other than trailing padding, rules out
			// base64.
			if (Base64Codec.valueOf(c) < 0 && !(c == '=' && i >= text.length() - 2))
			{
				return false;
			}
		}
		return true;
	}

	private static byte[] decodeQ(String text)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// In Q encoding, '_' stands for a space (RFC 2047).
			if (c == '_')
			{
				out.write(' ');
			}
			else if (c == '=' && i + 2 < text.length() && Character.digit(text.charAt(i + 1), 16) >= 0
					&& Character.digit(text.charAt(i + 2), 16) >= 0)
			{
				// "=3D" gives byte 0x3D. A '=' without two hex digits after it passes through as
				// it is.
				out.write(Character.digit(text.charAt(i + 1), 16) * 16 + Character.digit(text.charAt(i + 2), 16));
				i += 2;
			}
			else
			{
				out.write(c);
			}
		}
		return out.toByteArray();
	}

	private static void flush(TextBuilder result, ByteArrayOutputStream pending, MessageEncoder charset)
	{
		// Nothing pending means a null charset is never used.
		if (pending.size() > 0)
		{
			byte[] bytes = pending.toByteArray();
			result.append(charset.getString(bytes, 0, bytes.length));
			pending.reset();
		}
	}

	/**
	 * Empty text counts, so words written back to back are joined as well.
	 */
	private static boolean isWhitespace(String text)
	{
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
			{
				return false;
			}
		}
		return true;
	}
}
