package com.aspose.email.internal.text;

/**
 * Gives the text that stands for bytes that are no character of an encoding.
 */
public class DecoderFallback
{
	/**
	 * One shared object; Encoding's decoders put its "?" for each bad byte sequence instead of
	 * U+FFFD.
	 */
	private static final DecoderFallback REPLACEMENT = new DecoderFallback("?");

	private final String replacement;

	private DecoderFallback(String replacement)
	{
		this.replacement = replacement;
	}

	/** Returns the fallback that puts "?" for such bytes. */
	public static DecoderFallback getReplacementFallback()
	{
		return REPLACEMENT;
	}

	/** Returns the text put for such bytes. */
	public final String getReplacement()
	{
		return replacement;
	}
}
