package com.aspose.email;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;

/**
 * Thin wrapper over TextBuilder that validates argument ranges before appending.
 */
class StringAppender
{
	private TextBuilder buffer;

	public StringAppender()
	{
		this.buffer = new TextBuilder();
		this.buffer.initialize();
	}

	public final void append(char symbol)
	{
		this.buffer.appendChar(symbol);
	}

	public final void append(String text)
	{
		if (text == null)
		{
			throw new ArgumentNullException("value");
		}

		this.buffer.appendString(text, 0, text.length());
	}

	public final void append(char[] buffer, int start, int count)
	{
		if (buffer == null)
		{
			throw new ArgumentNullException("buffer");
		}

		// validate parameters
		if (start < 0 || start > buffer.length)
		{
			throw new ArgumentOutOfRangeException("index");
		}

		// Together with the next check this ensures start plus count stays within the array,
		// without integer overflow.
		if (count < 0 || count > buffer.length)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		if (buffer.length - start < count)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		this.buffer.appendChars(buffer, start, count);
	}

	public final int getLength()
	{
		return this.buffer.measure(false, false);
	}

	public final void clear()
	{
		this.buffer.reset();
	}

	/**
	 * Returns the code page for the text, UTF-8 when it has any non-ASCII char.
	 */
	public final int getContent()
	{
		return this.buffer.measure(false, true);
	}

	/**
	 * Returns the Windows code page that holds the most of the text.
	 */
	public final int hash()
	{
		return this.buffer.measure(true, false);
	}

	/**
	 * Forgets the text appended so far, as clear does.
	 */
	public final void release()
	{
		this.buffer.reset();
	}
}
