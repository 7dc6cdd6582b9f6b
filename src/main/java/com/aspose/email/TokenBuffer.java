package com.aspose.email;

/**
 * Builds the tokens of an HTML tokenizer in a TokenTree: the tokenizer reports each run of
 * characters it reads (its text type, its kind and where it is in the buffer) and the structure of
 * a tag around them. The text of each run is copied, so the buffer may be moved or refilled.
 */
class TokenBuffer
{
	/**
	 * Only canAddAttribute compares against this; startAttribute grows its arrays on its own.
	 */
	private static final int MAX_ATTRIBUTES = 64;

	private final TokenTree tree = new TokenTree();
	private final int maxRuns;
	private char[] buffer;
	private boolean holding;
	private int holdPosition;
	private int currentAttribute = -1;
	private int lastRunEnd;

	/**
	 * A builder reading from buffer (it may be given later with setBuffer) whose tokens start with
	 * room for initialRuns runs and grow up to maxRuns runs, or initialRuns if that is more.
	 */
	TokenBuffer(char[] buffer, int initialRuns, int maxRuns)
	{
		this.buffer = buffer;
		// At least 16 and never below initialRuns: (8, 4) gives 16, and (32, 20) gives 32.
		this.maxRuns = Math.max(Math.max(initialRuns, maxRuns), 16);
	}

	final TokenTree getTokenTree()
	{
		return tree;
	}

	/**
	 * Reads the characters from buffer from now on; start is where the unreleased ones begin.
	 */
	final void setBuffer(char[] buffer, int start)
	{
		this.buffer = buffer;
	}

	/**
	 * Empties the token.
	 */
	final void reset()
	{
		tree.tokenType = 0;
		tree.tagId = 0;
		tree.argument = 0;
		tree.endTag = false;
		tree.emptyTag = false;
		tree.tagComplete = false;
		tree.firstFragment = true;
		tree.pendingRelease = false;
		holding = false;
		currentAttribute = -1;
		clearRuns();
		tree.attributeCount = 0;
	}

	private void clearRuns()
	{
		tree.text.setLength(0);
		tree.runCount = 0;
	}

	/**
	 * A handed-out fragment of a tag is released before the next one is built; the tag's own state
	 * stays.
	 */
	private void continueFragment()
	{
		// Only a handed-out, unfinished tag fragment is released here. tagId, endTag, emptyTag and
		// tagComplete carry over, and firstFragment turns false to show that later fragments
		// continue a tag. A handed-out text token or complete tag keeps its runs until reset.
		if (tree.pendingRelease && holding)
		{
			tree.pendingRelease = false;
			tree.firstFragment = false;
			holding = false;
			clearRuns();
			tree.attributeCount = 0;
			currentAttribute = -1;
		}
	}

	/**
	 * Tells whether the last token was handed out and waits to be released.
	 */
	final boolean hasPendingRelease()
	{
		return tree.pendingRelease;
	}

	/**
	 * Tells whether the last token was an unfinished fragment of a tag.
	 */
	final boolean isHolding()
	{
		return holding;
	}

	/**
	 * Gets the position up to which a held fragment's characters may be released.
	 */
	final int getHoldPosition()
	{
		return holdPosition;
	}

	final boolean hasContent()
	{
		return tree.runCount != 0;
	}

	/**
	 * Makes room for count more runs; false when the token cannot grow that far.
	 */
	final boolean ensureCapacity(int count)
	{
		int needed = tree.runCount + count;
		// The length of runKinds stands for all five run arrays, which are always resized
		// together.
		if (needed <= tree.runKinds.length)
		{
			return true;
		}
		// The arrays stay as they are, and addRun then drops the run.
		if (needed > maxRuns)
		{
			return false;
		}
		// Doubles, clamped to maxRuns. With 16 slots and 17 needed, the arrays grow to 32; with 64
		// slots and maxRuns 100, they grow to 100.
		int size = Math.min(maxRuns, Math.max(needed, tree.runKinds.length * 2));
		tree.runTextTypes = java.util.Arrays.copyOf(tree.runTextTypes, size);
		tree.runKinds = java.util.Arrays.copyOf(tree.runKinds, size);
		tree.runStarts = java.util.Arrays.copyOf(tree.runStarts, size);
		tree.runEnds = java.util.Arrays.copyOf(tree.runEnds, size);
		tree.runValues = java.util.Arrays.copyOf(tree.runValues, size);
		return true;
	}

	/**
	 * Tells whether the token may take count more runs; otherwise it ends before position.
	 */
	final boolean canContinue(int count, int position)
	{
		return ensureCapacity(count);
	}

	final boolean canAddAttribute()
	{
		return tree.attributeCount < MAX_ATTRIBUTES;
	}

	/**
	 * Starts a token of markup at position: tagId is the id of the kind of markup until setTagName
	 * names the tag.
	 */
	final void startToken(short tagId, int position)
	{
		// The last fragment is released first, so its runs and attributes are not carried into the
		// new token.
		continueFragment();
		tree.tokenType = 4;
		tree.tagId = tagId;
		tree.tagComplete = false;
	}

	/**
	 * Starts a text token at position.
	 */
	final void startText(int position)
	{
		continueFragment();
		tree.tokenType = 2;
	}

	/**
	 * Ends a text token and hands it out.
	 */
	final void endText()
	{
		tree.pendingRelease = true;
	}

	/**
	 * Sets the type of the token and hands it out.
	 */
	final byte completeToken(byte type)
	{
		tree.tokenType = type;
		tree.pendingRelease = true;
		return type;
	}

	/**
	 * Empties the token and hands out one of the type given, with argument (a code page).
	 */
	final byte restartToken(byte type, int argument)
	{
		// reset zeroes argument, so the argument is set after it.
		reset();
		tree.argument = argument;
		return completeToken(type);
	}

	/**
	 * Marks where the parts of a tag after its opening '<' begin.
	 */
	final void startPart()
	{
		continueFragment();
	}

	/**
	 * Marks where the tag's name begins.
	 */
	final void startTagName()
	{
		continueFragment();
	}

	/**
	 * Names the tag: nameLength chars read, and its id in the tag table.
	 */
	final void setTagName(int nameLength, short tagId)
	{
		tree.tagId = tagId;
	}

	final void markEndTag()
	{
		tree.endTag = true;
	}

	final void markEmptyTag()
	{
		tree.emptyTag = true;
	}

	/**
	 * The markup being read turns out to be a comment (id 1) or another markup declaration (id 3).
	 */
	final void setCommentMode(boolean value)
	{
		// true gives id 1, false gives id 3.
		tree.tagId = value ? (short) 1 : (short) 3;
	}

	final void startAttribute()
	{
		continueFragment();
		// The count goes up before the arrays are checked; when i equals their length, they
		// double.
		int i = tree.attributeCount++;
		if (i == tree.attributeNameIds.length)
		{
			tree.attributeNameIds = java.util.Arrays.copyOf(tree.attributeNameIds, i * 2);
			tree.attributeValueStarts = java.util.Arrays.copyOf(tree.attributeValueStarts, i * 2);
			tree.attributeValueEnds = java.util.Arrays.copyOf(tree.attributeValueEnds, i * 2);
			tree.attributeQuotes = java.util.Arrays.copyOf(tree.attributeQuotes, i * 2);
		}
		tree.attributeNameIds[i] = 0;
		// Value bounds are run indices, not char offsets. Starting both at runCount makes an
		// attribute with no value an empty range.
		tree.attributeValueStarts[i] = tree.runCount;
		tree.attributeValueEnds[i] = tree.runCount;
		tree.attributeQuotes[i] = 0;
		currentAttribute = i;
	}

	/**
	 * Names the current attribute: nameLength chars read, and its id in the name table.
	 */
	final void setAttributeName(int nameLength, short nameId)
	{
		// Ignored when no attribute is open, as after endAttribute.
		if (currentAttribute >= 0)
		{
			tree.attributeNameIds[currentAttribute] = nameId;
		}
	}

	final void startAttributeValue()
	{
		if (currentAttribute >= 0)
		{
			tree.attributeValueStarts[currentAttribute] = tree.runCount;
			tree.attributeValueEnds[currentAttribute] = tree.runCount;
		}
	}

	final void setQuote(char quote)
	{
		if (currentAttribute >= 0)
		{
			tree.attributeQuotes[currentAttribute] = quote;
		}
	}

	final void endAttributeValue()
	{
		if (currentAttribute >= 0)
		{
			tree.attributeValueEnds[currentAttribute] = tree.runCount;
		}
	}

	final void endAttribute()
	{
		currentAttribute = -1;
	}

	/**
	 * The tag's closing delimiter was read.
	 */
	final void closeTag()
	{
		tree.tagComplete = true;
	}

	/**
	 * Hands out the tag token; a token that is not complete is a fragment that the next token
	 * goes on with.
	 */
	final void completeTag(boolean complete)
	{
		if (complete)
		{
			tree.tagComplete = true;
			holding = false;
		}
		else
		{
			// An incomplete token holds only when the closing delimiter has not been read; a
			// closed tag handed out in parts does not hold.
			holding = !tree.tagComplete;
			// lastRunEnd is a buffer index, the end of the last run read. With no runs, the
			// earlier hold position stays.
			holdPosition = tree.runCount == 0 ? holdPosition : lastRunEnd;
		}
		tree.pendingRelease = true;
	}

	/**
	 * Adds a run of text of the text type given over the chars from start to end.
	 */
	final void appendTextRun(long textType, int start, int end)
	{
		// Text runs and entities share kind 0x04000000.
		addRun(textType, 0x04000000L, start, end, -1);
	}

	/**
	 * Adds a character reference read from start to end that stands for value.
	 */
	final void appendEntity(long textType, int start, int end, int value)
	{
		addRun(textType, 0x04000000L, start, end, value);
	}

	/**
	 * Adds a run of markup: its text type and its kind (tag prefix, name, attribute name, value,
	 * quote, suffix and so on).
	 */
	final void appendRun(long textType, long kind, int start, int end)
	{
		addRun(textType, kind, start, end, -1);
	}

	/**
	 * Adds a character reference inside markup, such as in an attribute value.
	 */
	final void appendEntityRun(long textType, long kind, int start, int end, int value)
	{
		addRun(textType, kind, start, end, value);
	}

	private void addRun(long textType, long kind, int start, int end, int value)
	{
		continueFragment();
		// A run beyond maxRuns is dropped without notice.
		if (!ensureCapacity(1))
		{
			return;
		}
		int r = tree.runCount++;
		tree.runTextTypes[r] = textType;
		tree.runKinds[r] = kind;
		// Starts and ends are offsets into tree.text, not into buffer; copying the chars lets the
		// buffer be refilled.
		tree.runStarts[r] = tree.text.length();
		tree.text.append(buffer, start, end - start);
		tree.runEnds[r] = tree.text.length();
		tree.runValues[r] = value;
		lastRunEnd = end;
		// Only runs of kind 0x10000000 or 0x11000000, at or after the value's first run, extend
		// the open attribute's value. The end is exclusive, r + 1.
		if (currentAttribute >= 0 && tree.attributeValueStarts[currentAttribute] < r + 1
				&& (kind == 0x10000000L || kind == 0x11000000L))
		{
			tree.attributeValueEnds[currentAttribute] = r + 1;
		}
	}
}
