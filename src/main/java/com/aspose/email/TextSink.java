package com.aspose.email;

/**
 * Collects characters up to a limit.
 */
interface TextSink
{
	/**
	 * Writes one Unicode code point.
	 */
	void write(int ch);

	/**
	 * Appends length chars of chars from start.
	 */
	void append(char[] chars, int start, int length);

	/**
	 * Tells whether the limit is reached.
	 */
	boolean isFull();
}
