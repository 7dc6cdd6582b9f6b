package com.aspose.email;

import java.io.ByteArrayOutputStream;

/**
 * Guesses the code page of message text. Text given with feed is matched against the Windows code
 * pages; bytes given one by one with feedChar are read as UTF-8 when they are valid UTF-8 with
 * multibyte sequences, as US-ASCII when they are all 7-bit, else as code page 1252.
 */
class CharsetDetector
{
	private StringAppender text = new StringAppender();
	private boolean hasText;
	private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	final void feed(String value)
	{
		text.append(value);
		hasText = true;
	}

	/**
	 * Adds one byte of the text, given as a char from 0 to 255.
	 */
	final void feedChar(char value)
	{
		// Only the low 8 bits are kept, so a char above 255 loses its high bits.
		bytes.write(value);
	}

	final int getCodePage()
	{
		// Text given with feed overrides any bytes, which are then not examined.
		if (hasText)
		{
			return text.hash();
		}
		byte[] data = bytes.toByteArray();
		boolean ascii = true;
		int i = 0;
		while (i < data.length)
		{
			int b = data[i] & 0xFF;
			if (b < 0x80)
			{
				i++;
				continue;
			}
			ascii = false;
			// The lead byte gives the length: C2-DF two, F0-F4 four, other bytes from E0 up three;
			// 80-C1 are invalid. For example, C3 A9 is one two-byte sequence.
			int length = b >= 0xF0 && b <= 0xF4 ? 4 : b >= 0xE0 ? 3 : b >= 0xC2 && b <= 0xDF ? 2 : 0;
			// A sequence cut off by the end of the data also gives 1252.
			if (length == 0 || i + length > data.length)
			{
				return 1252;
			}
			for (int k = 1; k < length; k++)
			{
				// Every byte after the lead must be of the form 10xxxxxx.
				if ((data[i + k] & 0xC0) != 0x80)
				{
					return 1252;
				}
			}
			i += length;
		}
		// 20127 is US-ASCII and 65001 is UTF-8; no bytes at all gives 20127.
		return ascii ? 20127 : 65001;
	}

	/**
	 * Forgets the text and bytes given so far.
	 */
	final void finish()
	{
		text.clear();
		hasText = false;
		bytes.reset();
	}
}
