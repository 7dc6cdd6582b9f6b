package com.aspose.email;

/**
 * The token that the RTF parser yp read last: its kind (1 end of input, 2 group start, 3 group
 * end, 5 a run of control words, 7 a run of text), the control words of a run and the decoded text
 * of a text run. Both are read from where the last reader stopped, so a reader that ran out of
 * room can take up the token again.
 */
class zc
{
	private int kind;
	private RtfKeyword[] keywords = new RtfKeyword[8];
	private int keywordCount;
	private int keywordPos;
	private RtfKeyword current;
	private char[] text = new char[256];
	private int textLength;
	private int textPos;
	private boolean stripZeros;

	final void reset(int kind)
	{
		this.kind = kind;
		keywordCount = 0;
		keywordPos = 0;
		current = null;
		textLength = 0;
		textPos = 0;
		stripZeros = false;
	}

	final void addKeyword(RtfKeyword keyword)
	{
		if (keywordCount == keywords.length)
		{
			RtfKeyword[] grown = new RtfKeyword[keywordCount * 2];
			System.arraycopy(keywords, 0, grown, 0, keywordCount);
			keywords = grown;
		}
		keywords[keywordCount++] = keyword;
	}

	final void addChar(char c)
	{
		if (textLength == text.length)
		{
			char[] grown = new char[textLength * 2];
			System.arraycopy(text, 0, grown, 0, textLength);
			text = grown;
		}
		text[textLength++] = c;
	}

	/**
	 * Gets the kind.
	 */
	final int h()
	{
		return kind;
	}

	/**
	 * Sets whether reading the text drops 0 chars, which readers use to end their buffers.
	 */
	final void a(boolean value)
	{
		stripZeros = value;
	}

	/**
	 * Gets the control words not yet read.
	 */
	final b k()
	{
		return new b(this);
	}

	/**
	 * Gets the reader of the text not yet read.
	 */
	final a m()
	{
		return new a(this);
	}

	/**
	 * Gets the text not yet read.
	 */
	@Override
	public String toString()
	{
		return new String(text, textPos, textLength - textPos);
	}

	/**
	 * Reads the text of a token.
	 */
	static class a
	{
		private final zc token;

		a(zc token)
		{
			this.token = token;
		}

		/**
		 * Copies up to count chars to buffer from offset and returns how many were copied.
		 */
		final int a(char[] buffer, int offset, int count)
		{
			int written = 0;
			while (written < count && token.textPos < token.textLength)
			{
				char c = token.text[token.textPos++];
				if (c != 0 || !token.stripZeros)
				{
					buffer[offset + written++] = c;
				}
			}
			return written;
		}
	}

	/**
	 * Steps through the control words of a token.
	 */
	static class b
	{
		private final zc token;

		b(zc token)
		{
			this.token = token;
		}

		/**
		 * Gets a copy, which goes on from the same place.
		 */
		final b c()
		{
			return new b(token);
		}

		/**
		 * Gets the enumerator, this.
		 */
		final b d()
		{
			return this;
		}

		/**
		 * Moves to the next control word; false when there is none.
		 */
		final boolean b()
		{
			if (token.keywordPos < token.keywordCount)
			{
				token.current = token.keywords[token.keywordPos++];
				return true;
			}
			return false;
		}

		/**
		 * Gets the control word moved to.
		 */
		final RtfKeyword a()
		{
			return token.current;
		}
	}
}
