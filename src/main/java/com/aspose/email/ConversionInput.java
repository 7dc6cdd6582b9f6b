package com.aspose.email;

/**
 * An input of a conversion that hands out its characters in a buffer. The reader asks for more
 * with fillBuffer(char[][], int[], int[], int[]), reports how many chars it is done with through consume(int), and
 * moveChars(int, int) closes a gap it leaves in the buffer.
 */
abstract class ConversionInput extends ConversionBase
{
	/**
	 * Set once the input has ended.
	 */
	boolean endOfInput;

	/**
	 * The longest token, in chars, that a reader may need to see whole.
	 */
	int maxTokenLength;

	/**
	 * Makes more chars available: buffer[0] gets the buffer, start[0] the first char not yet
	 * reported, current[0] the reader's position in it and end[0] the end of the chars; the char at
	 * end[0] is 0. Returns false when nothing came and the input has not ended.
	 */
	abstract boolean fillBuffer(char[][] buffer, int[] start, int[] current, int[] end);

	/**
	 * Moves the chars from source to the end down to target and returns the new end.
	 */
	abstract int moveChars(int target, int source);

	/**
	 * Reports that the reader is done with count more chars.
	 */
	abstract void consume(int count);

	@Override
	public boolean convert(char[][] chars, int[] index, int[] count, int[] byteCount)
	{
		boolean result = fillBuffer(chars, index, count, byteCount);
		// done follows endOfInput after every fill, so the caller stops once the input has ended,
		// even when this fill still returned chars.
		done = endOfInput;
		return result;
	}

	@Override
	public int translate(int hint1, int hint2)
	{
		return moveChars(hint1, hint2);
	}

	@Override
	public void skip(int byteCount)
	{
		consume(byteCount);
	}
}
