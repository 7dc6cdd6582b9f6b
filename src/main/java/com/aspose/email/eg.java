package com.aspose.email;

/**
 * An input of a conversion that hands out its characters in a buffer. The reader asks for more
 * with a(char[][], int[], int[], int[]), reports how many chars it is done with through a(int), and
 * a(int, int) closes a gap it leaves in the buffer.
 */
abstract class eg extends ConversionBase
{
	/**
	 * Set once the input has ended.
	 */
	boolean a;

	/**
	 * The longest token, in chars, that a reader may need to see whole.
	 */
	int b_3;

	/**
	 * Makes more chars available: buffer[0] gets the buffer, start[0] the first char not yet
	 * reported, current[0] the reader's position in it and end[0] the end of the chars; the char at
	 * end[0] is 0. Returns false when nothing came and the input has not ended.
	 */
	abstract boolean a(char[][] buffer, int[] start, int[] current, int[] end);

	/**
	 * Moves the chars from source to the end down to target and returns the new end.
	 */
	abstract int a(int target, int source);

	/**
	 * Reports that the reader is done with count more chars.
	 */
	abstract void a(int count);

	@Override
	public boolean convert(char[][] chars, int[] index, int[] count, int[] byteCount)
	{
		boolean result = a(chars, index, count, byteCount);
		done = a;
		return result;
	}

	@Override
	public int translate(int hint1, int hint2)
	{
		return a(hint1, hint2);
	}

	@Override
	public void skip(int byteCount)
	{
		a(byteCount);
	}
}
