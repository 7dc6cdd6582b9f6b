package com.aspose.email;

/**
 * Receives the characters that a conversion produces.
 */
interface CharOutput
{
	/**
	 * Writes one Unicode code point.
	 */
	void writeCodePoint(int ch);

	/**
	 * Writes count chars of buffer from offset.
	 */
	void write(char[] buffer, int offset, int count);

	/**
	 * Tells whether the output takes no more characters.
	 */
	boolean isClosed();
}
