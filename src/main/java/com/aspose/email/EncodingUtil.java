package com.aspose.email;

import com.aspose.email.internal.text.DecoderFallback;
import com.aspose.email.internal.text.EncoderFallback;
import com.aspose.email.internal.text.Encoding;
import com.aspose.email.internal.text.MessageEncoder;

/**
 * Makes text encodings.
 */
final class EncodingUtil
{
	/**
	 * No instances; every method forwards to Encoding or CodePageResolver.
	 */
	private EncodingUtil()
	{
	}

	/**
	 * The encoding of a code page; an unknown one throws ArgumentException.
	 */
	static MessageEncoder getEncoding(int codePage)
	{
		return Encoding.getEncoding(codePage);
	}

	/**
	 * A new encoding of a code page with its own fallbacks.
	 */
	static MessageEncoder getEncoding(int codePage, EncoderFallback encoderFallback, DecoderFallback decoderFallback)
	{
		// Unlike the one-argument form, the fallbacks given here decide what unmappable chars and
		// bytes turn into.
		return Encoding.getEncoding(codePage, encoderFallback, decoderFallback);
	}

	/**
	 * The encoding of a charset name; an unknown one throws ArgumentException.
	 */
	static MessageEncoder getEncoding(String name)
	{
		return CodePageResolver.getEncoding(name);
	}

	/**
	 * Names compare ordinally without regard to case.
	 */
	static short getComparison()
	{
		// Encodings.getDefaultComparison returns the same value.
		return CodePageResolver.getComparison();
	}
}
