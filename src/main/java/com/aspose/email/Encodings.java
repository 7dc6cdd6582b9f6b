package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

/**
 * Encodings of message text by code page and charset name.
 */
final class Encodings
{
	private Encodings()
	{
	}

	/**
	 * Builds the code page registry, for the culture named ("" for the current one).
	 */
	static void prepare(String cultureName)
	{
		// Lookups by code page or name go through the registry this builds.
		CodePageResolver.ensureInitialized(cultureName);
	}

	/**
	 * The encoding of a code page; an unknown one throws ArgumentException.
	 */
	static MessageEncoder getByCodePage(int codePage)
	{
		return CodePageResolver.getEncoding(codePage);
	}

	/**
	 * The encoding of a charset name; an unknown one throws ArgumentException.
	 */
	static MessageEncoder getByName(String name)
	{
		return CodePageResolver.getEncoding(name);
	}

	/**
	 * The comparison used for charset names; the same value EncodingUtil.getComparison returns.
	 */
	static short getDefaultComparison()
	{
		return CodePageResolver.getComparison();
	}
}
