package com.aspose.email.internal.text;

/**
 * Gives the characters that stand for a character an encoding cannot hold.
 */
public abstract class EncoderFallback
{
	/** Returns a new buffer that gives the replacement characters. */
	public abstract EncoderFallbackBuffer createFallbackBuffer();

	/** Returns the most characters a replacement can have. */
	public abstract int getMaxCharCount();
}
