package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.io.MemoryStream;

/**
 * Base64 (RFC 2045, section 6.8) over byte arrays.
 */
class Base64Codec
{
	static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * The value of a base64 character, or -1.
	 */
	static int valueOf(int c)
	{
		if (c >= 'A' && c <= 'Z')
		{
			return c - 'A';
		}
		if (c >= 'a' && c <= 'z')
		{
			return c - 'a' + 26;
		}
		if (c >= '0' && c <= '9')
		{
			return c - '0' + 52;
		}
		// '=' padding and line breaks also give -1.
		return c == '+' ? 62 : c == '/' ? 63 : -1;
	}

	/**
	 * Encodes the text in the charset as base64, in lines of at most lineLength characters
	 * separated by CRLF; a line length below 4 gives one line.
	 */
	static String encodeWrapped(String text, MessageEncoder charset, int lineLength)
	{
		byte[] data = charset.getBytes(text);
		// Whole groups of three bytes per line, since 3 bytes make 4 characters: lineLength 76
		// gives 57 bytes per line. Below 4 no group fits, so everything goes on one line.
		int perLine = lineLength < 4 ? Integer.MAX_VALUE : lineLength / 4 * 3;
		StringBuilder result = new StringBuilder();
		for (int start = 0; start < data.length; start += perLine)
		{
			// Added in long so start + perLine cannot overflow when perLine is Integer.MAX_VALUE.
			int end = (int) Math.min((long) start + perLine, data.length);
			if (start > 0)
			{
				result.append("\r\n");
			}
			result.append(java.util.Base64.getEncoder().encodeToString(java.util.Arrays.copyOfRange(data, start, end)));
		}
		return result.toString();
	}

	/**
	 * Decodes base64 text in place: the bytes are written from offset on; returns their count.
	 */
	int decode(byte[] data, int offset, int count)
	{
		MemoryStream decoded = new MemoryStream();
		new Base64Serializer().decode(new MemoryStream(data, offset, count), decoded);
		byte[] result = decoded.toArray();
		// Decoded bytes never outnumber the base64 characters, so they fit where those were; bytes
		// past the returned count are left as they were.
		System.arraycopy(result, 0, data, offset, result.length);
		return result.length;
	}
}
