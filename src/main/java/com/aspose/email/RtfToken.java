package com.aspose.email;

/**
 * The token that the RTF parser, RtfParser, read last: its kind (1 end of input, 2 group start, 3 group
 * end, 5 a run of control words, 7 a run of text), the control words of a run and the decoded text
 * of a text run. Both are read from where the last reader stopped, so a reader that ran out of
 * room can take up the token again.
 */
class RtfToken
{
	private int kind;
	private RtfKeyword[] keywords = new RtfKeyword[8];
	private int keywordCount;
	/**
	 * keywordPos and textPos mark what readers have taken. reset clears them along with the
	 * contents.
	 */
	private int keywordPos;
	private RtfKeyword current;
	private char[] text = new char[256];
	private int textLength;
	private int textPos;
	/**
	 * This is cleared by reset, so a reader sets it again for each token.
	 */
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
	final int getKind()
	{
		return kind;
	}

	/**
	 * Sets whether reading the text drops 0 chars, which readers use to end their buffers.
	 */
	final void setStripZeros(boolean value)
	{
		stripZeros = value;
	}

	/**
	 * Gets the control words not yet read.
	 */
	final KeywordEnumerator getKeywords()
	{
		return new KeywordEnumerator(this);
	}

	/**
	 * Gets the reader of the text not yet read.
	 */
	final TextReader getTextReader()
	{
		return new TextReader(this);
	}

	/**
	 * Gets the text not yet read.
	 */
	@Override
	public String toString()
	{
		// textPos is left unchanged, so this does not count as reading.
		return new String(text, textPos, textLength - textPos);
	}

	/**
	 * Reads the text of a token.
	 */
	static class TextReader
	{
		private final RtfToken token;

		TextReader(RtfToken token)
		{
			this.token = token;
		}

		/**
		 * Copies up to count chars to buffer from offset and returns how many were copied.
		 */
		final int read(char[] buffer, int offset, int count)
		{
			int written = 0;
			while (written < count && token.textPos < token.textLength)
			{
				// textPos moves past dropped zeros too, so they are not seen again.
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
	static class KeywordEnumerator
	{
		private final RtfToken token;

		KeywordEnumerator(RtfToken token)
		{
			this.token = token;
		}

		/**
		 * Gets a copy, which goes on from the same place.
		 */
		final KeywordEnumerator copy()
		{
			// The copy shares the token's position, so moving one moves the other.
			return new KeywordEnumerator(token);
		}

		/**
		 * Gets the enumerator, this.
		 */
		final KeywordEnumerator getEnumerator()
		{
			return this;
		}

		/**
		 * Moves to the next control word; false when there is none.
		 */
		final boolean moveNext()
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
		final RtfKeyword getCurrent()
		{
			return token.current;
		}
	}
}
