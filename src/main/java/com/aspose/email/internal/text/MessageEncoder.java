package com.aspose.email.internal.text;

import java.nio.charset.Charset;

/**
 * The library's text encoding: every encoding the factories of {@link Encoding} give is one of
 * these, so it serves wherever an Encoding, Encoder or TextEncoding is asked for.
 */
public class MessageEncoder extends TextEncoding
{
	/** Makes the encoding of a code page with the given fallbacks (null for the default ones). */
	protected MessageEncoder(int codePage, EncoderFallback encoderFallback, DecoderFallback decoderFallback)
	{
		// Null fallbacks are passed on, and the base class picks the default ones.
		super(codePage, encoderFallback, decoderFallback);
	}

	/** Makes a Unicode encoding that writes the byte order mark as its preamble or not. */
	protected MessageEncoder(int codePage, boolean byteOrderMark)
	{
		super(codePage, byteOrderMark);
	}

	/**
	 * Package-private, so only this package builds an encoding straight from a Java Charset.
	 */
	MessageEncoder(Charset charset)
	{
		super(charset);
	}
}
