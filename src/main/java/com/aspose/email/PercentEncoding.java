package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

import java.io.ByteArrayOutputStream;

/**
 * The %XX escapes of RFC 2231 parameter values.
 */
final class PercentEncoding
{
	private PercentEncoding()
	{
	}

	/**
	 * Turns %XX escapes into bytes and reads the bytes in the charset; other characters are taken
	 * as they are.
	 */
	static String decode(String value, MessageEncoder charset)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			// A '%' needs two hex digits after it; otherwise it is kept as a literal char, so a
			// trailing "%4" stays as it is.
			if (c == '%' && i + 2 < value.length() && Character.digit(value.charAt(i + 1), 16) >= 0
					&& Character.digit(value.charAt(i + 2), 16) >= 0)
			{
				// Two hex digits make one byte: "%e2" gives 14 * 16 + 2 = 226.
				bytes.write(Character.digit(value.charAt(i + 1), 16) * 16 + Character.digit(value.charAt(i + 2), 16));
				i += 2;
			}
			else
			{
				// Literal chars go back to bytes in the same charset, so they join the escaped
				// bytes into one sequence that is decoded once.
				byte[] literal = charset.getBytes(String.valueOf(c));
				bytes.write(literal, 0, literal.length);
			}
		}
		byte[] data = bytes.toByteArray();
		return charset.getString(data, 0, data.length);
	}
}
