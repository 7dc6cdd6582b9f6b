package com.aspose.email.internal.text;

import java.nio.charset.Charset;

/**
 * A text encoding; see {@link Encoding}.
 */
public class TextEncoding extends Encoder
{
	/** Makes the encoding of a code page with the given fallbacks (null for the default ones). */
	protected TextEncoding(int codePage, EncoderFallback encoderFallback, DecoderFallback decoderFallback)
	{
		// Null fallbacks are passed on for the default ones.
		super(codePage, encoderFallback, decoderFallback);
	}

	/** Makes a Unicode encoding that writes the byte order mark as its preamble or not. */
	protected TextEncoding(int codePage, boolean byteOrderMark)
	{
		super(codePage, byteOrderMark);
	}

	/**
	 * Package-private, so only this package builds an encoding from a Java Charset.
	 */
	TextEncoding(Charset charset)
	{
		super(charset);
	}
}
