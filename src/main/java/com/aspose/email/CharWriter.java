package com.aspose.email;

/**
 * Receives characters, strings and ranges of chars.
 */
interface CharWriter
{
	/**
	 * Appends one Unicode code point.
	 */
	void appendChar(int c);

	/**
	 * Appends a string.
	 */
	void appendString(String s);

	/**
	 * Appends len chars of src from off.
	 */
	void appendChars(char[] src, int off, int len);
}
