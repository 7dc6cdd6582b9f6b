package com.aspose.email.internal.encoding;

/**
 * The encoding used when the one a message asks for cannot be had: UTF-8, which holds every
 * character.
 */
public class FallbackEncoding extends com.aspose.email.internal.text.MessageEncoder
{
	/** Makes the fallback encoding, UTF-8. */
	public FallbackEncoding()
	{
		// Same arguments as encoding.MessageEncoder, so both encode alike.
		super(65001, true);
	}
}
