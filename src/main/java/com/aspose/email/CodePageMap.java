package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

import java.nio.charset.CharsetEncoder;

/**
 * Tells which characters the current code page cannot hold, so that a writer escapes them.
 */
class CodePageMap
{
	/**
	 * -1 matches no code page, so the first setCodePage always builds an encoder.
	 */
	private int codePage = -1;
	private CharsetEncoder encoder;

	/**
	 * Sets the code page; an unknown one escapes every character above US-ASCII.
	 */
	final void setCodePage(int value)
	{
		// The same code page keeps the current encoder.
		if (value == codePage)
		{
			return;
		}
		codePage = value;
		try
		{
			encoder = MessageEncoder.toCharset(CodePageResolver.getEncoding(value)).newEncoder();
		}
		catch (RuntimeException e)
		{
			encoder = null;
		}
	}

	/**
	 * Whether the character is one the code page cannot hold.
	 */
	final boolean needsEscape(char c)
	{
		if (encoder == null)
		{
			return c > 127;
		}
		// A lone surrogate char tests as not encodable and is escaped. A CharsetEncoder keeps
		// state, so one map must not be shared across threads.
		return !encoder.canEncode(c);
	}
}
