package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

/**
 * The encodings of TNEF text: its code page, or the default ANSI code page.
 */
final class EncodingProvider
{
	private EncodingProvider()
	{
	}

	/**
	 * The encoding of a code page; the default one for an unknown code page.
	 */
	static MessageEncoder fromCodePage(int codePage)
	{
		// The lookup and the fallback for unknown pages are CodePageResolver's.
		return CodePageResolver.resolve(codePage);
	}

	static MessageEncoder getDefault()
	{
		// The ANSI default, as opposed to a code page the text names.
		return CodePageResolver.getDefaultAnsi();
	}
}
