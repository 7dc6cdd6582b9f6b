package com.aspose.email;

import com.aspose.email.internal.text.Encoding;
import com.aspose.email.internal.text.EncodingInfo;

/**
 * The code pages the library can encode and decode.
 */
final class CodePageTable
{
	private CodePageTable()
	{
	}

	static final Entry[] entries;

	/**
	 * One entry per encoding, in the order Encoding.getEncodings returns them.
	 */
	static
	{
		EncodingInfo[] encodings = Encoding.getEncodings();
		entries = new Entry[encodings.length];
		for (int i = 0; i < encodings.length; i++)
		{
			// The cast to char keeps only the low 16 bits of the code page.
			entries[i] = new Entry((char) encodings[i].getCodePage());
		}
	}

	/**
	 * One code page of the table.
	 */
	static final class Entry
	{
		final char codePage;

		Entry(char codePage)
		{
			this.codePage = codePage;
		}
	}
}
