package com.aspose.email.internal.text;

/**
 * Gives, one at a time, the characters that replace a character an encoding cannot hold.
 */
public abstract class EncoderFallbackBuffer
{
	/** Takes the character at index to be replaced; true when there is a replacement. */
	public abstract boolean fallback(char unknownChar, int index);

	/** Takes the surrogate pair at index to be replaced; true when there is a replacement. */
	public abstract boolean fallback(char charUnknownHigh, char charUnknownLow, int index);

	/** Returns the next replacement character, or '\0' when there is none left. */
	public abstract char getNextChar();

	/** Steps back one replacement character; false when at the start. */
	public abstract boolean movePrevious();

	/** Returns how many replacement characters are left. */
	public abstract int getRemaining();

	/** Forgets the replacement. */
	public abstract void reset();
}
