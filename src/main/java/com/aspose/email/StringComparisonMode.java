package com.aspose.email;

/**
 * The kinds of string comparison that the string helpers take.
 */
final class StringComparisonMode
{
	private StringComparisonMode()
	{
	}

	/**
	 * Compares the characters' codes, ignoring case.
	 */
	static short ordinalIgnoreCase()
	{
		// Callers pass this number where a comparison kind is expected, so it must stay in step
		// with what the string helpers read.
		return 5;
	}
}
