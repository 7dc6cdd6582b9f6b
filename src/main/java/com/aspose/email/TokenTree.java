package com.aspose.email;

/**
 * The HTML token that a TokenBuffer builds: its type (1 end of input, 2 text, 3 change of encoding,
 * 4 tag or other markup, 5 start over), its runs of characters and, for a tag, its name id, its
 * attributes and whether it is an end tag, an empty tag or complete. A long tag comes in fragments;
 * each fragment is a token of its own.
 */
class TokenTree
{
	/**
	 * The parser fills these fields; each fragment of a long tag is a token of its own, and only
	 * the first has firstFragment set.
	 */
	byte tokenType;
	short tagId;
	int argument;
	boolean endTag;
	boolean emptyTag;
	boolean tagComplete;
	boolean firstFragment = true;
	boolean pendingRelease;

	/** The text of the runs, copied out of the parser's buffer. */
	final StringBuilder text = new StringBuilder();
	int runCount;
	/**
	 * The run arrays are parallel: index r in each of them describes the same run. Each starts
	 * with 16 slots.
	 */
	long[] runTextTypes = new long[16];
	long[] runKinds = new long[16];
	int[] runStarts = new int[16];
	int[] runEnds = new int[16];
	int[] runValues = new int[16];

	int attributeCount;
	/**
	 * The attribute arrays are parallel by attribute index. An attribute's value is the runs from
	 * its start index up to, but not including, its end index.
	 */
	short[] attributeNameIds = new short[8];
	int[] attributeValueStarts = new int[8];
	int[] attributeValueEnds = new int[8];
	char[] attributeQuotes = new char[8];

	private final Attributes attributes = new Attributes();

	final byte getTokenType()
	{
		return tokenType;
	}

	final short getTagId()
	{
		return tagId;
	}

	final boolean isEndTag()
	{
		return endTag;
	}

	final boolean isEmptyTag()
	{
		return emptyTag;
	}

	/**
	 * Tells whether the tag's closing '>' was read.
	 */
	final boolean isTagComplete()
	{
		return tagComplete;
	}

	/**
	 * Tells whether this token is the first fragment of its tag.
	 */
	final boolean isFirstFragment()
	{
		return firstFragment;
	}

	/**
	 * Tells whether the token was handed out, so its characters may be released.
	 */
	final boolean isPendingRelease()
	{
		return pendingRelease;
	}

	final Attributes getAttributes()
	{
		return attributes;
	}

	/**
	 * Gives the value of attribute index, its entities decoded, cut to maxLength chars.
	 */
	final String getAttributeValue(int index, int maxLength)
	{
		StringBuilder value = new StringBuilder();
		// Appending stops once maxLength chars are held, but a whole run can overshoot that. The
		// cut on return trims the excess.
		for (int r = attributeValueStarts[index]; r < attributeValueEnds[index] && value.length() < maxLength; r++)
		{
			// only the value's own runs count, not its quotes
			if (runKinds[r] != 0x10000000L && runKinds[r] != 0x11000000L)
			{
				continue;
			}
			// A value of 0 or more stands for one code point. A negative value means the run's
			// characters are copied from text as they stand.
			if (runValues[r] >= 0)
			{
				value.appendCodePoint(runValues[r]);
			}
			else
			{
				value.append(text, runStarts[r], runEnds[r]);
			}
		}
		// Example: maxLength 5 with runs "abc" and "defg" builds "abcdefg", which is cut to
		// "abcde".
		return value.length() > maxLength ? value.substring(0, maxLength) : value.toString();
	}

	/**
	 * The attributes of a tag token, read in order with a cursor or by index.
	 */
	final class Attributes
	{
		/**
		 * This is one read position shared by every Cursor from iterator(), so a new cursor goes
		 * on where the last one stopped until rewind() is called.
		 */
		private int position;

		final TokenTree owner()
		{
			return TokenTree.this;
		}

		/**
		 * Starts the reading over.
		 */
		final void rewind()
		{
			position = 0;
		}

		final Attributes view()
		{
			return this;
		}

		/**
		 * Reads the attributes from where the last reading stopped.
		 */
		final Cursor iterator()
		{
			return new Cursor(this);
		}

		final Attribute get(int index)
		{
			// Builds a new Attribute on every call and leaves the cursor position as it is.
			return new Attribute(index);
		}
	}

	/**
	 * One attribute of the tag.
	 */
	final class Attribute
	{
		private final int index;

		Attribute(int index)
		{
			this.index = index;
		}

		final AttributeToken getInfo()
		{
			return new AttributeToken(TokenTree.this, index);
		}
	}

	/**
	 * Steps through the attributes of a tag.
	 */
	static final class Cursor
	{
		private final Attributes attributes;
		private Attribute current;

		Cursor(Attributes attributes)
		{
			this.attributes = attributes;
		}

		final boolean moveNext()
		{
			TokenTree tree = attributes.owner();
			if (attributes.position < tree.attributeCount)
			{
				// This moves the shared position on, so a later iterator() starts after this
				// attribute.
				current = tree.new Attribute(attributes.position++);
				return true;
			}
			return false;
		}

		final Attribute current()
		{
			return current;
		}
	}
}
