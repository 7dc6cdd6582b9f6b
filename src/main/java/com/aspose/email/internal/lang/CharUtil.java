package com.aspose.email.internal.lang;

/**
 * Character helpers with the meaning of the .NET Char methods.
 */
public class CharUtil
{
	/** Tells whether the character is white space (a separator or a control space). */
	public static boolean isWhiteSpace(char c)
	{
		// isWhitespace leaves out no-break spaces and isSpaceChar leaves out tab, CR and LF, so
		// both are asked; U+0085 (next line) is in neither and is added by hand.
		return Character.isWhitespace(c) || Character.isSpaceChar(c) || c == '\u0085';
	}

	/** Tells whether the character is a letter. */
	public static boolean isLetter(char c)
	{
		return Character.isLetter(c);
	}

	/** Tells whether the character is a decimal digit. */
	public static boolean isDigit(char c)
	{
		return Character.isDigit(c);
	}

	/** Tells whether the character is a letter or a decimal digit. */
	public static boolean isLetterOrDigit(char c)
	{
		return Character.isLetterOrDigit(c);
	}

	/** Tells whether the character is a number of any kind (digits, letter numbers, fractions). */
	public static boolean isNumber(char c)
	{
		int t = Character.getType(c);
		// '5', a Roman numeral letter and '½' all count here; isDigit takes only the first.
		return t == Character.DECIMAL_DIGIT_NUMBER || t == Character.LETTER_NUMBER || t == Character.OTHER_NUMBER;
	}

	/** Tells whether the character is a control character. */
	public static boolean isControl(char c)
	{
		return Character.isISOControl(c);
	}

	/** Tells whether the character is a lower-case letter. */
	public static boolean isLower(char c)
	{
		return Character.isLowerCase(c);
	}

	/** Tells whether the character is an upper-case letter. */
	public static boolean isUpper(char c)
	{
		return Character.isUpperCase(c);
	}

	/** Upper-cases the character, the same in every culture. */
	public static char toUpperInvariant(char c)
	{
		// Character.toUpperCase ignores the locale, so 'i' becomes 'I' in every culture.
		return Character.toUpperCase(c);
	}

	/** Lower-cases the character, the same in every culture. */
	public static char toLower(char c)
	{
		return Character.toLowerCase(c);
	}

	/** Lower-cases the character, so that characters differing only in case compare equal. */
	public static char foldCase(char c)
	{
		// One char in, one char out, so folds that change the length cannot happen here.
		return Character.toLowerCase(c);
	}

	/** Makes a one-character string. */
	public static String charToString(char c)
	{
		return String.valueOf(c);
	}
}
