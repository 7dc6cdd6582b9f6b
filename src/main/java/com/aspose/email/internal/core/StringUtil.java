package com.aspose.email.internal.core;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.FormatException;

import java.util.ArrayList;
import java.util.Locale;

/**
 * String helpers with the meaning of the .NET string methods: substrings take a start and a
 * length, comparison kinds are the StringComparison numbers (odd ones ignore case), split
 * options are the StringSplitOptions numbers (1 drops empty entries), and an empty set of trim or
 * split characters stands for white space.
 */
public class StringUtil
{
	/** The empty string. */
	public static final String EMPTY = "";

	/** The empty string. */
	public static final String EMPTY_STRING = "";

	/** The empty string. */
	public static final String Empty = "";

	/** The priority text that stands for the default (normal) priority: the empty text. */
	public static final String PRIORITY_DEFAULT = "";

	/**
	 * Tells whether a comparison kind (a StringComparison number) ignores case.
	 */
	static boolean ignoresCase(short comparison)
	{
		// The StringComparison kinds that ignore case (1, 3, 5) are the odd ones; 4 is Ordinal and
		// 5 OrdinalIgnoreCase, the numbers used below. Culture kinds are compared ordinally here.
		return (comparison & 1) == 1;
	}

	/**
	 * Returns true when the text is null or has no characters.
	 */
	public static boolean isNullOrEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	/**
	 * Returns true when the text is null or has no characters.
	 */
	public static boolean isEmpty(String s)
	{
		return isNullOrEmpty(s);
	}

	/**
	 * Returns true when the text is null, empty or only white space.
	 */
	public static boolean isNullOrWhiteSpace(String s)
	{
		if (s != null)
		{
			for (int i = 0; i < s.length(); i++)
			{
				// isSpaceChar also counts the no-break space, which isWhitespace leaves out.
				if (!Character.isWhitespace(s.charAt(i)) && !Character.isSpaceChar(s.charAt(i)))
				{
					return false;
				}
			}
		}
		// Null and empty texts fall through to true.
		return true;
	}

	/**
	 * Returns true when the text is null, empty or only white space.
	 */
	public static boolean isBlank(String s)
	{
		return isNullOrWhiteSpace(s);
	}

	/**
	 * Returns the number of characters of the text.
	 */
	public static int length(String s)
	{
		return s.length();
	}

	/**
	 * Returns the same text: strings do not change, so a copy is the string itself.
	 */
	public static String copy(String s)
	{
		return s;
	}

	/**
	 * Returns the pooled instance of the text.
	 */
	public static String intern(String s)
	{
		return s.intern();
	}

	/**
	 * Makes a string of count copies of a character.
	 */
	public static String repeat(char c, int count)
	{
		return String.valueOf(c).repeat(count);
	}

	/**
	 * Makes a string of count characters of the array from start.
	 */
	public static String fromChars(char[] chars, int start, int count)
	{
		return new String(chars, start, count);
	}

	/**
	 * Returns the characters of the text.
	 */
	public static char[] toCharArray(String s)
	{
		return s.toCharArray();
	}

	/**
	 * Copies count characters of the text from sourceIndex into the array at destinationIndex.
	 */
	public static void copyTo(String s, int sourceIndex, char[] destination, int destinationIndex, int count)
	{
		// getChars takes an exclusive end index, not a count.
		s.getChars(sourceIndex, sourceIndex + count, destination, destinationIndex);
	}

	/**
	 * Copies count characters of the text from sourceIndex into the array at destinationIndex.
	 */
	public static void copyChars(String s, int sourceIndex, char[] destination, int destinationIndex, int count)
	{
		copyTo(s, sourceIndex, destination, destinationIndex, count);
	}

	// ---- equality and order

	/**
	 * Compares two texts ordinally; two nulls are equal.
	 */
	public static boolean areEqual(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Compares two texts with a comparison kind; two nulls are equal.
	 */
	public static boolean areEqual(String a, String b, short comparison)
	{
		if (a == null || b == null)
		{
			// Exactly one null gives false.
			return a == b;
		}
		return ignoresCase(comparison) ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	/** Compares two texts ordinally; two nulls are equal. */
	public static boolean equals(String a, String b)
	{
		return areEqual(a, b);
	}

	/** Compares two texts with a comparison kind. */
	public static boolean equals(String a, String b, short comparison)
	{
		return areEqual(a, b, comparison);
	}

	/** Compares two texts ordinally; two nulls are equal. */
	public static boolean equalsOrdinal(String a, String b)
	{
		return areEqual(a, b);
	}

	/** Compares two texts with a comparison kind. */
	public static boolean equalsWithComparison(String a, String b, short comparison)
	{
		return areEqual(a, b, comparison);
	}

	/** Compares two texts ordinally. */
	public static boolean isEqual(String a, String b)
	{
		return areEqual(a, b);
	}

	/** Compares two texts with a comparison kind. */
	public static boolean isEqual(String a, String b, short comparison)
	{
		return areEqual(a, b, comparison);
	}

	/** Compares two texts with a comparison kind. */
	public static boolean matches(String a, String b, short comparison)
	{
		return areEqual(a, b, comparison);
	}

	/** Compares two texts ignoring case. */
	public static boolean matchesIgnoreCase(String a, String b, short comparison)
	{
		// The comparison argument is not used; 5 always ignores case.
		return areEqual(a, b, (short) 5);
	}

	/** Compares two texts ignoring case; two nulls are equal. */
	public static boolean equalsIgnoreCase(String a, String b)
	{
		return areEqual(a, b, (short) 5);
	}

	/**
	 * Compares two texts ignoring case; the culture does not change the result for the
	 * invariant names the callers compare.
	 */
	public static boolean equalsIgnoreCase(String a, String b, Object culture)
	{
		return areEqual(a, b, (short) 5);
	}

	/**
	 * Orders two texts: a negative number when a comes first, 0 when equal, positive after. A
	 * null text comes before any other.
	 */
	public static int compare(String a, String b, boolean ignoreCase)
	{
		if (a == null || b == null)
		{
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		// Case is folded per character, so the order is by code unit, not by culture.
		int r = ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b);
		// Reduced to -1, 0 or 1, not the character distance compareTo returns.
		return Integer.signum(r);
	}

	/** Orders two texts, ignoring case when asked; the culture does not change the order. */
	public static int compare(String a, String b, boolean ignoreCase, Object culture)
	{
		return compare(a, b, ignoreCase);
	}

	/** Orders two texts with a comparison kind. */
	public static int compare(String a, String b, short comparison)
	{
		return compare(a, b, ignoresCase(comparison));
	}

	/** Orders two texts. */
	public static int compare(String a, String b)
	{
		return compare(a, b, false);
	}

	/**
	 * Orders length characters of a from indexA with those of b from indexB (fewer where a text
	 * ends first).
	 */
	public static int compare(String a, int indexA, String b, int indexB, int length, boolean ignoreCase)
	{
		if (a == null || b == null)
		{
			return compare(a, b, ignoreCase);
		}
		// Each piece is cut where its text ends: "abc" and "abcd", both from 1 over 5 characters,
		// compare "bc" with "bcd".
		String x = a.substring(indexA, Math.min(a.length(), indexA + length));
		String y = b.substring(indexB, Math.min(b.length(), indexB + length));
		return compare(x, y, ignoreCase);
	}

	/** Orders two texts ordinally. */
	public static int compareStrings(String a, String b)
	{
		return compare(a, b, false);
	}

	/** Orders two texts ignoring case. */
	public static int compareIgnoreCase(String a, String b)
	{
		return compare(a, b, true);
	}

	/** Orders two texts, ignoring case when asked. */
	public static int compareIgnoreCase(String a, String b, boolean ignoreCase)
	{
		return compare(a, b, ignoreCase);
	}

	/** Orders two texts, ignoring case when asked. */
	public static int compareCase(String a, String b, boolean ignoreCase)
	{
		return compare(a, b, ignoreCase);
	}

	/** Orders two texts with a comparison kind. */
	public static int compareIgnoreCaseLimit(String a, String b, short comparison)
	{
		return compare(a, b, comparison);
	}

	/** Orders two texts with a comparison kind. */
	public static int compareIgnoreCaseMessageClass(String a, String b, short comparison)
	{
		return compare(a, b, comparison);
	}

	/** Orders two texts with a comparison kind. */
	public static int compareWithComparison(String a, String b, short comparison)
	{
		return compare(a, b, comparison);
	}

	/** Orders two texts with a comparison kind. */
	public static int compareTo(String a, String b, short comparison)
	{
		return compare(a, b, comparison);
	}

	/** Orders length characters of a from indexA with those of b from indexB. */
	public static int regionMatches(String a, int indexA, String b, int indexB, int length, boolean ignoreCase,
			Object culture)
	{
		return compare(a, indexA, b, indexB, length, ignoreCase);
	}

	// ---- prefixes, suffixes, containment

	/** Tells whether the text starts with the prefix. */
	public static boolean startsWith(String s, String prefix)
	{
		return s.startsWith(prefix);
	}

	/** Tells whether the text starts with the prefix, with a comparison kind. */
	public static boolean startsWith(String s, String prefix, short comparison)
	{
		// regionMatches gives false, not an exception, when the prefix is longer than the text.
		return ignoresCase(comparison) ? s.regionMatches(true, 0, prefix, 0, prefix.length()) : s.startsWith(prefix);
	}

	/** Tells whether the text starts with the prefix, with a comparison kind. */
	public static boolean startsWithComparison(String s, String prefix, short comparison)
	{
		return startsWith(s, prefix, comparison);
	}

	/** Tells whether the text starts with the prefix, ignoring case. */
	public static boolean startsWithIgnoreCase(String s, String prefix)
	{
		return startsWith(s, prefix, (short) 5);
	}

	/** Tells whether the text starts with the prefix, ignoring case. */
	public static boolean startsWithIgnoreCase(String s, String prefix, short comparison)
	{
		return startsWith(s, prefix, (short) 5);
	}

	/** Tells whether the text starts with the prefix. */
	public static boolean beginsWith(String s, String prefix)
	{
		return s.startsWith(prefix);
	}

	/** Tells whether the text starts with the prefix. */
	public static boolean hasPrefix(String s, String prefix)
	{
		return s.startsWith(prefix);
	}

	/** Tells whether the text starts with the prefix, ignoring case when asked. */
	public static boolean matches(String s, String prefix, boolean ignoreCase, Object culture)
	{
		return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
	}

	/** Tells whether the text ends with the suffix. */
	public static boolean endsWith(String s, String suffix)
	{
		return s.endsWith(suffix);
	}

	/** Tells whether the text ends with the suffix, with a comparison kind. */
	public static boolean endsWith(String s, String suffix, short comparison)
	{
		return endsWithCulture(s, suffix, ignoresCase(comparison), null);
	}

	/** Tells whether the text ends with the suffix, ignoring case when asked. */
	public static boolean endsWithCulture(String s, String suffix, boolean ignoreCase, Object culture)
	{
		int start = s.length() - suffix.length();
		// A suffix longer than the text makes start negative, giving false.
		return start >= 0 && s.regionMatches(ignoreCase, start, suffix, 0, suffix.length());
	}

	/** Tells whether the text holds the value. */
	public static boolean contains(String s, String value)
	{
		return s.contains(value);
	}

	// ---- searching

	/**
	 * Finds value in count characters of s from start, with a comparison kind; -1 when absent.
	 */
	public static int indexOf(String s, String value, int start, int count, short comparison)
	{
		// The window from start to start + count must lie within the text.
		if (start < 0 || count < 0 || start + count > s.length())
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}
		// The last index where value can still fit; when value is longer than the window, the loop
		// never runs and -1 comes back. An empty value matches at start.
		int last = start + count - value.length();
		boolean ignoreCase = ignoresCase(comparison);
		for (int i = start; i <= last; i++)
		{
			if (s.regionMatches(ignoreCase, i, value, 0, value.length()))
			{
				return i;
			}
		}
		return -1;
	}

	/** Finds value in s from start, with a comparison kind; -1 when absent. */
	public static int indexOf(String s, String value, int start, short comparison)
	{
		// A start past the end makes the count negative and throws.
		return indexOf(s, value, start, s.length() - start, comparison);
	}

	/** Finds value in s, with a comparison kind; -1 when absent. */
	public static int indexOf(String s, String value, short comparison)
	{
		return indexOf(s, value, 0, s.length(), comparison);
	}

	/** Finds value in s; -1 when absent. */
	public static int indexOf(String s, String value)
	{
		return s.indexOf(value);
	}

	/** Finds value in s from start; -1 when absent. */
	public static int indexOf(String s, String value, int start)
	{
		// Goes through the range version (4 is Ordinal) so a start past the end throws, where
		// String.indexOf would return -1.
		return indexOf(s, value, start, s.length() - start, (short) 4);
	}

	/** Finds c in s; -1 when absent. */
	public static int indexOf(String s, char c)
	{
		return s.indexOf(c);
	}

	/** Finds c in s from start; -1 when absent. */
	public static int indexOf(String s, char c, int start)
	{
		// start may equal the length, finding nothing.
		if (start < 0 || start > s.length())
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}
		return s.indexOf(c, start);
	}

	/** Finds c in count characters of s from start; -1 when absent. */
	public static int indexOf(String s, char c, int start, int count)
	{
		int i = indexOf(s, c, start);
		// A hit at or beyond start + count lies outside the window and gives -1.
		return i >= 0 && i < start + count ? i : -1;
	}

	/** Finds value in s from start; -1 when absent. */
	public static int indexOfAfter(String s, String value, int start)
	{
		return indexOf(s, value, start);
	}

	/** Finds value in s from start; -1 when absent. */
	public static int indexOfFrom(String s, String value, int start)
	{
		return indexOf(s, value, start);
	}

	/** Finds value in s from start, with a comparison kind; -1 when absent. */
	public static int indexOfFrom(String s, String value, int start, short comparison)
	{
		return indexOf(s, value, start, comparison);
	}

	/** Finds c in s from start; -1 when absent. */
	public static int indexOfFrom(String s, char c, int start)
	{
		return indexOf(s, c, start);
	}

	/** Finds c in s from start; -1 when absent. */
	public static int indexOfChar(String s, char c, int start)
	{
		return indexOf(s, c, start);
	}

	/** Finds value in s from start, with a comparison kind; -1 when absent. */
	public static int indexOfString(String s, String value, int start, short comparison)
	{
		return indexOf(s, value, start, comparison);
	}

	/** Finds value in count characters of s from start; -1 when absent. */
	public static int indexOfInRange(String s, String value, int start, int count)
	{
		return indexOf(s, value, start, count, (short) 4);
	}

	/** Finds value in s, with a comparison kind; -1 when absent. */
	public static int indexOfComparison(String s, String value, short comparison)
	{
		return indexOf(s, value, comparison);
	}

	/** Finds value in s, with a comparison kind; -1 when absent. */
	public static int indexOfWithComparison(String s, String value, short comparison)
	{
		return indexOf(s, value, comparison);
	}

	/** Finds value in s, with a comparison kind; -1 when absent. */
	public static int find(String s, String value, short comparison)
	{
		return indexOf(s, value, comparison);
	}

	/** Finds value in s ordinally; -1 when absent. */
	public static int indexOfOrdinal(String s, String value)
	{
		return s.indexOf(value);
	}

	/** Finds value in s; -1 when absent. */
	public static int indexOfSubstring(String s, String value)
	{
		return s.indexOf(value);
	}

	/** Finds c in s; -1 when absent. */
	public static int firstIndexOf(String s, char c)
	{
		return s.indexOf(c);
	}

	/** Finds the first of any of the characters in s; -1 when none is there. */
	public static int indexOfAny(String s, char[] chars)
	{
		return indexOfAny(s, chars, 0);
	}

	/** Finds the first of any of the characters in s from start; -1 when none is there. */
	public static int indexOfAny(String s, char[] chars, int start)
	{
		if (start < 0 || start > s.length())
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}
		for (int i = start; i < s.length(); i++)
		{
			for (char c : chars)
			{
				if (s.charAt(i) == c)
				{
					return i;
				}
			}
		}
		return -1;
	}

	/** Finds the last c in s; -1 when absent. */
	public static int lastIndexOf(String s, char c)
	{
		return s.lastIndexOf(c);
	}

	/**
	 * Finds the last c among count characters of s that end at start (searching backward from
	 * start); -1 when absent.
	 */
	public static int lastIndexOf(String s, char c, int start, int count)
	{
		if (s.length() == 0)
		{
			// An empty text gives -1 whatever the start and count.
			return -1;
		}
		// start must lie in the text, and the window of count characters ending there must not run
		// past index 0.
		if (start < 0 || start >= s.length() || count < 0 || start - count + 1 < 0)
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}
		int i = s.lastIndexOf(c, start);
		// The window runs from start - count + 1 to start: start 4 with count 2 searches 3 and 4.
		return i > start - count ? i : -1;
	}

	/** Finds the last value in s, with a comparison kind; -1 when absent. */
	public static int lastIndexOf(String s, String value, short comparison)
	{
		boolean ignoreCase = ignoresCase(comparison);
		// An empty value matches at the very end, returning the length.
		for (int i = s.length() - value.length(); i >= 0; i--)
		{
			if (s.regionMatches(ignoreCase, i, value, 0, value.length()))
			{
				return i;
			}
		}
		return -1;
	}

	// ---- pieces

	/** Returns the rest of the text from start. */
	public static String substring(String s, int start)
	{
		return s.substring(start);
	}

	/** Returns length characters of the text from start. */
	public static String substring(String s, int start, int length)
	{
		// .NET passes a length, Java an end index: "abcdef" from 2 for 3 gives "cde".
		return s.substring(start, start + length);
	}

	/** Returns the rest of the text from start. */
	public static String substringFrom(String s, int start)
	{
		return s.substring(start);
	}

	/** Returns the rest of the text from start. */
	public static String subString(String s, int start)
	{
		return s.substring(start);
	}

	/** Inserts value into the text at index. */
	public static String insert(String s, int index, String value)
	{
		if (index < 0 || index > s.length())
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}
		// index may equal the length, which appends value.
		return s.substring(0, index) + value + s.substring(index);
	}

	/** Inserts value into the text at index. */
	public static String insertAt(String s, int index, String value)
	{
		return insert(s, index, value);
	}

	/** Removes the characters from start to the end. */
	public static String remove(String s, int start)
	{
		// Keeps the first start characters.
		return s.substring(0, start);
	}

	/** Removes count characters from start. */
	public static String remove(String s, int start, int count)
	{
		// "abcd" from 1 for 2 gives "ad".
		return s.substring(0, start) + s.substring(start + count);
	}

	/**
	 * Replaces every occurrence of oldValue with newValue (null for none). An empty oldValue
	 * occurs nowhere, so the text comes back unchanged.
	 */
	public static String replace(String s, String oldValue, String newValue)
	{
		if (oldValue == null)
		{
			throw new ArgumentNullException("oldValue");
		}
		// String.replace with an empty target would put newValue between every character ("abc"
		// becomes "-a-b-c-"); here the text stays as it is.
		if (oldValue.length() == 0)
		{
			return s;
		}
		// A null newValue deletes the occurrences.
		return s.replace(oldValue, newValue == null ? "" : newValue);
	}

	/** Replaces every occurrence of oldValue with newValue, as the plain text they are. */
	public static String replaceAll(String s, String oldValue, String newValue)
	{
		// Plain text, unlike String.replaceAll, which reads a regular expression.
		return replace(s, oldValue, newValue);
	}

	/** Replaces every occurrence of a character. */
	public static String replace(String s, char oldChar, char newChar)
	{
		return s.replace(oldChar, newChar);
	}

	// ---- joining

	/** Joins the texts; null ones count as empty. */
	public static String concat(String[] values)
	{
		java.lang.StringBuilder sb = new java.lang.StringBuilder();
		for (String v : values)
		{
			if (v != null)
			{
				sb.append(v);
			}
		}
		return sb.toString();
	}

	/** Joins the texts of the values; null ones count as empty. */
	public static String concat(Object[] values)
	{
		java.lang.StringBuilder sb = new java.lang.StringBuilder();
		for (Object v : values)
		{
			sb.append(toText(v));
		}
		return sb.toString();
	}

	/** Joins two texts; null ones count as empty. */
	public static String concat(String a, String b)
	{
		return (a == null ? "" : a) + (b == null ? "" : b);
	}

	/** Joins the texts; null ones count as empty. */
	public static String concatAll(String[] values)
	{
		return concat(values);
	}

	/** Joins the texts of the values; null ones count as empty. */
	public static String concatObjects(Object[] values)
	{
		return concat(values);
	}

	/** Joins two texts; null ones count as empty. */
	public static String concatPair(String a, String b)
	{
		return concat(a, b);
	}

	/** Joins two texts; null ones count as empty. */
	public static String concatTwo(String a, String b)
	{
		return concat(a, b);
	}

	/** Joins two texts; null ones count as empty. */
	public static String concatStrings(String a, String b)
	{
		return concat(a, b);
	}

	/** Joins the texts with the separator between them; null ones count as empty. */
	public static String join(String separator, String[] values)
	{
		java.lang.StringBuilder sb = new java.lang.StringBuilder();
		for (int i = 0; i < values.length; i++)
		{
			// A null separator joins with nothing between.
			if (i > 0 && separator != null)
			{
				sb.append(separator);
			}
			if (values[i] != null)
			{
				sb.append(values[i]);
			}
		}
		return sb.toString();
	}

	// ---- splitting

	/**
	 * Splits the text at any of the separators (white space when there are none); options 1
	 * drops the empty pieces.
	 */
	public static String[] split(String s, char[] separators, int options)
	{
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		// i runs one past the end so the piece after the last separator is added: "a,,b" gives
		// "a", "", "b", or "a", "b" with options 1.
		for (int i = 0; i <= s.length(); i++)
		{
			if (i == s.length() || isSeparator(s.charAt(i), separators))
			{
				if (i > start || (options & 1) == 0)
				{
					// An empty text gives one empty piece, or none with options 1.
					parts.add(s.substring(start, i));
				}
				// The separator character itself goes into neither piece.
				start = i + 1;
			}
		}
		return parts.toArray(new String[0]);
	}

	private static boolean isSeparator(char c, char[] separators)
	{
		if (separators == null || separators.length == 0)
		{
			return Character.isWhitespace(c) || Character.isSpaceChar(c);
		}
		for (char x : separators)
		{
			if (x == c)
			{
				return true;
			}
		}
		return false;
	}

	/** Splits the text at any of the separators (white space when there are none). */
	public static String[] split(String s, char[] separators)
	{
		return split(s, separators, 0);
	}

	/** Splits the text at any of the separators; options 1 drops the empty pieces. */
	public static String[] split(String s, char[] separators, short options)
	{
		return split(s, separators, (int) options);
	}

	/** Splits the text at a separator. */
	public static String[] split(String s, char separator)
	{
		return split(s, new char[] { separator }, 0);
	}

	/**
	 * Splits the text at any of the separator texts, the earliest (and at one place the first
	 * listed) winning; options 1 drops the empty pieces.
	 */
	public static String[] split(String s, String[] separators, int options)
	{
		boolean any = false;
		// Only when every separator text is null or empty does the split fall back to white space.
		for (String sep : separators == null ? new String[0] : separators)
		{
			any |= sep != null && sep.length() > 0;
		}
		if (!any)
		{
			return split(s, (char[]) null, options);
		}
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		int i = 0;
		while (i < s.length())
		{
			String hit = null;
			// At each position the first listed separator that matches wins: {"a", "ab"} splits
			// "xaby" into "x" and "by".
			for (String sep : separators)
			{
				if (sep != null && sep.length() > 0 && s.startsWith(sep, i))
				{
					hit = sep;
					break;
				}
			}
			if (hit == null)
			{
				i++;
				continue;
			}
			if (i > start || (options & 1) == 0)
			{
				parts.add(s.substring(start, i));
			}
			// Matching resumes after the whole separator, so separators never overlap.
			i += hit.length();
			start = i;
		}
		// The piece after the last separator is empty when the text ends with one, and dropped
		// with options 1.
		if (s.length() > start || (options & 1) == 0)
		{
			parts.add(s.substring(start));
		}
		return parts.toArray(new String[0]);
	}

	/** Splits the text at a separator. */
	public static String[] splitByChar(String s, char separator)
	{
		return split(s, separator);
	}

	/** Splits the text at a separator. */
	public static String[] splitOnChar(String s, char separator)
	{
		return split(s, separator);
	}

	/** Splits the text at any of the separators; options 1 drops the empty pieces. */
	public static String[] splitOnChars(String s, char[] separators, short options)
	{
		return split(s, separators, (int) options);
	}

	/** Splits the text at any of the separators; options 1 drops the empty pieces. */
	public static String[] splitByChars(String s, char[] separators, short options)
	{
		return split(s, separators, (int) options);
	}

	/** Splits the text at any of the separator texts; options 1 drops the empty pieces. */
	public static String[] splitByStrings(String s, String[] separators, int options)
	{
		return split(s, separators, options);
	}

	// ---- case

	/** Lower-cases the text, the same in every culture. */
	public static String toLower(String s)
	{
		// Locale.ROOT keeps names stable: under a Turkish default locale "I" would lower-case to a
		// dotless i.
		return s.toLowerCase(Locale.ROOT);
	}

	/** Lower-cases the text, the same in every culture. */
	public static String toLowerCase(String s)
	{
		return toLower(s);
	}

	/** Lower-cases the text, the same in every culture. */
	public static String toLowerInvariant(String s)
	{
		return toLower(s);
	}

	/** Upper-cases the text, the same in every culture. */
	public static String toUpper(String s)
	{
		return s.toUpperCase(Locale.ROOT);
	}

	/** Upper-cases the text, the same in every culture. */
	public static String toUpperCase(String s)
	{
		return toUpper(s);
	}

	/** Upper-cases the text, the same in every culture. */
	public static String toUpperInvariant(String s)
	{
		return toUpper(s);
	}

	/** Upper-cases the text, the same in every culture. */
	public static String upper(String s)
	{
		return toUpper(s);
	}

	/**
	 * Lower-cases a text for matching against a table of lower-case names; null stays null, so
	 * that it matches no name.
	 */
	public static String normalize(String s)
	{
		return s == null ? null : toLower(s);
	}

	/**
	 * Lower-cases a text for matching against a table of lower-case names; null stays null.
	 */
	public static String normalizeCase(String s)
	{
		return normalize(s);
	}

	/**
	 * Puts a content id into its plain form for building a new id: without the angle brackets
	 * and white space around it.
	 */
	public static String canonicalize(String s)
	{
		// Runs of these characters go from both ends, not just one bracket pair: "<<id>>" gives
		// "id".
		return trimChars(s, new char[] { '<', '>', ' ', '\t', '\r', '\n' });
	}

	// ---- trimming

	private static boolean isTrimmed(char c, char[] chars)
	{
		return isSeparator(c, chars);
	}

	/** Removes white space from both ends. */
	public static String trim(String s)
	{
		// The cast picks the array overload with null, which stands for white space.
		return trim(s, (char[]) null);
	}

	/** Removes the characters (white space when there are none) from both ends. */
	public static String trim(String s, char... chars)
	{
		// A text made only of trimmed characters ends up empty.
		return trimEnd(trimStart(s, chars), chars);
	}

	/** Removes the characters (white space when there are none) from both ends. */
	public static String trimChars(String s, char[] chars)
	{
		return trim(s, chars);
	}

	/** Removes the characters (white space when there are none) from the start. */
	public static String trimStart(String s, char[] chars)
	{
		int i = 0;
		while (i < s.length() && isTrimmed(s.charAt(i), chars))
		{
			i++;
		}
		return s.substring(i);
	}

	/** Removes the characters (white space when there are none) from the end. */
	public static String trimEnd(String s, char[] chars)
	{
		int i = s.length();
		while (i > 0 && isTrimmed(s.charAt(i - 1), chars))
		{
			i--;
		}
		return s.substring(0, i);
	}

	/** Removes the characters (white space when there are none) from the end. */
	public static String trimCharsEnd(String s, char[] chars)
	{
		return trimEnd(s, chars);
	}

	// ---- formatting

	/**
	 * The text of a value as .NET writes it: null is empty, booleans are "True" and "False",
	 * bytes are unsigned and whole doubles have no fraction.
	 */
	public static String toText(Object value)
	{
		if (value == null)
		{
			return "";
		}
		if (value instanceof Boolean)
		{
			// .NET writes "True" and "False"; Java's toString would give "true" and "false".
			return ((Boolean) value).booleanValue() ? "True" : "False";
		}
		if (value instanceof Byte)
		{
			return Integer.toString(((Byte) value).byteValue() & 0xFF);
		}
		if (value instanceof Double || value instanceof Float)
		{
			// Doubles and floats go through "G": 10.0 writes "10", not Java's "10.0".
			return NumberFormatter.format(value, null);
		}
		return value.toString();
	}

	/**
	 * Fills the numbered places of a .NET format text ("{0}", "{1,-8}", "{0:X2}"; "{{" and "}}"
	 * stand for braces) with the arguments.
	 */
	public static String format(String format, Object... args)
	{
		if (format == null)
		{
			throw new ArgumentNullException("format");
		}
		if (args == null)
		{
			// A null argument array counts as one null argument, so "{0}" writes nothing.
			args = new Object[] { null };
		}
		java.lang.StringBuilder sb = new java.lang.StringBuilder(format.length() + 16);
		int i = 0;
		int n = format.length();
		while (i < n)
		{
			char c = format.charAt(i);
			if (c == '}')
			{
				// "}}" writes one brace; a lone '}' outside a placeholder is a format error.
				if (i + 1 < n && format.charAt(i + 1) == '}')
				{
					sb.append('}');
					i += 2;
					continue;
				}
				throw new FormatException("Input string was not in a correct format.");
			}
			if (c != '{')
			{
				sb.append(c);
				i++;
				continue;
			}
			if (i + 1 < n && format.charAt(i + 1) == '{')
			{
				sb.append('{');
				i += 2;
				continue;
			}
			// The placeholder ends at the first '}', so a format spec cannot hold one.
			int end = format.indexOf('}', i);
			if (end < 0)
			{
				throw new FormatException("Input string was not in a correct format.");
			}
			String item = format.substring(i + 1, end);
			i = end + 1;
			String spec = null;
			int colon = item.indexOf(':');
			// The spec is split off first, so "{0,-8:X2}" gives width -8 and spec "X2".
			if (colon >= 0)
			{
				spec = item.substring(colon + 1);
				item = item.substring(0, colon);
			}
			int width = 0;
			int comma = item.indexOf(',');
			if (comma >= 0)
			{
				width = Integer.parseInt(item.substring(comma + 1).trim());
				item = item.substring(0, comma);
			}
			int index;
			try
			{
				index = Integer.parseInt(item.trim());
			}
			catch (NumberFormatException e)
			{
				throw new FormatException("Input string was not in a correct format.");
			}
			// An index outside the arguments fails with the .NET message.
			if (index < 0 || index >= args.length)
			{
				throw new FormatException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
			}
			Object arg = args[index];
			// A spec applies only to numbers; other values are written by toText, and the spec is
			// ignored.
			String text = spec != null && arg instanceof Number ? NumberFormatter.format(arg, spec) : toText(arg);
			// A positive width pads on the left, a negative one on the right: "ab" in "{0,-5}"
			// writes "ab   "; longer text is never cut.
			int pad = Math.abs(width) - text.length();
			if (pad > 0 && width > 0)
			{
				sb.append(" ".repeat(pad));
			}
			sb.append(text);
			if (pad > 0 && width < 0)
			{
				sb.append(" ".repeat(pad));
			}
		}
		return sb.toString();
	}
}
