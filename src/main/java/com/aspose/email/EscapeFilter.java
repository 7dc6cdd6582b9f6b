package com.aspose.email;

/**
 * Decides which characters a writer must not write as they are, and writes them escaped instead.
 */
interface EscapeFilter
{
	/**
	 * Gives a table indexed by char whose entries, masked with mask[0], mark the chars to escape;
	 * chars past the table's end are not marked by it.
	 */
	byte[] getMaskTable(byte[] mask);

	/**
	 * Tells whether mustEscape is asked about chars above ASCII.
	 */
	boolean escapesNonAscii();

	/**
	 * Tells whether a char above ASCII must be escaped.
	 */
	boolean mustEscape(char c);

	/**
	 * Writes the escaped form of c into buffer at count[0], which it moves on. Returns false,
	 * writing nothing, when the escape does not fit before end.
	 */
	boolean writeEscaped(char c, char[] buffer, int[] count, int end);
}
