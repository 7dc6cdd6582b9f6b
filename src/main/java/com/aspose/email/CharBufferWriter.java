package com.aspose.email;

import com.aspose.email.internal.lang.MathUtil;
import com.aspose.email.internal.text.TextBuilder;

/**
 * Writes characters into a capacity limited buffer.
 */
class CharBufferWriter implements CharWriter, LimitedCharWriter
{
	/**
	 * Cleared whenever the limit changes, so a writer is reused by calling setMaxLength.
	 */
	private final TextBuilder buffer = new TextBuilder();
	private int maxLength;

	public final void setMaxLength(int value)
	{
		// Setting a limit also throws away anything written before.
		this.maxLength = value;
		buffer.setLength(0);
	}

	@Override
	public String toString()
	{
		return buffer.toString();
	}

	@Override
	public final void appendChar(int c)
	{
	    // Only the surrogate-pair path and appendChars check the limit; appendString and BMP chars
	    // are never truncated.
	    if (ScanState.getCharCount(c) == 1)
			buffer.append((char)c);
		else
		{
			// code point outside the BMP: write the surrogate pair while there is room
			buffer.append(ScanState.getHighSurrogate(c));
			// The high surrogate is always written; if that fills the buffer, the low half is
			// dropped.
			if (!isFull())
				buffer.append(ScanState.getLowSurrogate(c));
		}
	}

	@Override
	public final void appendString(String s)
	{
		buffer.append(s);
	}

	@Override
	public final void appendChars(char[] src, int off, int len)
	{
		// Trims to the remaining room; if the buffer is already past the limit nothing is
		// written.
		len = MathUtil.min(len, Math.max(0, maxLength - buffer.length()));
		buffer.append(src, off, len);
	}

	@Override
	public final boolean isFull()
	{
		return (buffer.length() >= maxLength);
	}
}
