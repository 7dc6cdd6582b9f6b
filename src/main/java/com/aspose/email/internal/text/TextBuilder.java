package com.aspose.email.internal.text;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;

/**
 * A growing text, as the .NET StringBuilder: ranges are given by a start and a length, and
 * values are written as .NET writes them.
 */
public class TextBuilder
{
	private final java.lang.StringBuilder sb;

	/** Makes an empty text. */
	public TextBuilder()
	{
		sb = new java.lang.StringBuilder();
	}

	/** Makes an empty text with room for capacity characters. */
	public TextBuilder(int capacity)
	{
		if (capacity < 0)
		{
			// Checked here so a negative capacity throws ArgumentOutOfRangeException rather than
			// Java's NegativeArraySizeException.
			throw new ArgumentOutOfRangeException("capacity");
		}
		sb = new java.lang.StringBuilder(capacity);
	}

	/** Makes a text that starts with the value (nothing for null). */
	public TextBuilder(String value)
	{
		sb = new java.lang.StringBuilder(value == null ? "" : value);
	}

	/** Appends a text (nothing for null). */
	public final TextBuilder append(String value)
	{
		if (value != null)
		{
			sb.append(value);
		}
		return this;
	}

	/** Appends the text of a value as .NET writes it (nothing for null). */
	public final TextBuilder append(Object value)
	{
		// StringUtil.toText decides the text of every value, null included.
		sb.append(StringUtil.toText(value));
		return this;
	}

	/** Appends count characters of a text from start. */
	public final TextBuilder append(String value, int start, int count)
	{
		if (value == null)
		{
			// Null is accepted only with the empty range (0, 0); any other range throws
			// ArgumentNullException.
			if (start == 0 && count == 0)
			{
				return this;
			}
			throw new com.aspose.email.system.exceptions.ArgumentNullException("value");
		}
		// Checked here so a bad range throws ArgumentOutOfRangeException rather than Java's
		// IndexOutOfBoundsException.
		if (start < 0 || count < 0 || start + count > value.length())
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}
		// Java's append takes an end index, not a count: start 2 and count 3 append characters 2
		// to 4.
		sb.append(value, start, start + count);
		return this;
	}

	/** Appends a character. */
	public final TextBuilder append(char value)
	{
		sb.append(value);
		return this;
	}

	/** Appends count characters of an array from start. */
	public final TextBuilder append(char[] value, int start, int count)
	{
		// Java takes offset and length here too, so nothing is converted; the range is not
		// checked, and a bad one throws Java's IndexOutOfBoundsException.
		sb.append(value, start, count);
		return this;
	}

	/** Appends a character. */
	public final TextBuilder appendChar(char value)
	{
		return append(value);
	}

	/** Appends count characters of an array from start. */
	public final TextBuilder appendChars(char[] value, int start, int count)
	{
		return append(value, start, count);
	}

	/** Appends a text (nothing for null). */
	public final TextBuilder appendText(String value)
	{
		return append(value);
	}

	/** Appends a number in decimal. */
	public final TextBuilder appendInt(int value)
	{
		sb.append(value);
		return this;
	}

	/** Appends a number in decimal. */
	public final TextBuilder appendNumber(int value)
	{
		return appendInt(value);
	}

	/** Appends the text of a value as .NET writes it (nothing for null). */
	public final TextBuilder appendValue(Object value)
	{
		sb.append(StringUtil.toText(value));
		return this;
	}

	/** Appends the text of a value as .NET writes it (nothing for null). */
	public final TextBuilder appendObject(Object value)
	{
		return appendValue(value);
	}

	/** Appends a .NET format text ("{0}", "{1:X2}") filled with the arguments. */
	public final TextBuilder appendFormat(String format, Object... args)
	{
		sb.append(StringUtil.format(format, args));
		return this;
	}

	/** Appends a text and a line break (CR LF). */
	public final TextBuilder appendLine(String value)
	{
		return append(value).appendNewLine();
	}

	/** Appends a line break (CR LF). */
	public final TextBuilder appendNewLine()
	{
		// Always CR LF, whatever the platform's line separator.
		sb.append("\r\n");
		return this;
	}

	/** Inserts a text at index. */
	public final TextBuilder insert(int index, String value)
	{
		// An index equal to the length is allowed and inserts at the end.
		if (index < 0 || index > sb.length())
		{
			throw new ArgumentOutOfRangeException("index");
		}
		sb.insert(index, value == null ? "" : value);
		return this;
	}

	/** Removes length characters from start. */
	public final TextBuilder remove(int start, int length)
	{
		// start + length may equal the length, removing through the end; a zero length removes
		// nothing.
		if (start < 0 || length < 0 || start + length > sb.length())
		{
			throw new ArgumentOutOfRangeException("length");
		}
		// delete takes an end index: start 1 and length 2 remove characters 1 and 2.
		sb.delete(start, start + length);
		return this;
	}

	/** Removes length characters from start. */
	public final TextBuilder delete(int start, int length)
	{
		return remove(start, length);
	}

	/** Replaces every occurrence of oldValue with newValue (nothing for null); an empty oldValue occurs nowhere. */
	public final TextBuilder replace(String oldValue, String newValue)
	{
		// Builds a whole new string and refills the buffer, so each call costs time in the length
		// of the whole text.
		String s = StringUtil.replace(sb.toString(), oldValue, newValue);
		sb.setLength(0);
		sb.append(s);
		return this;
	}

	/** Returns the character at index. */
	public final char charAt(int index)
	{
		// Not checked here: a bad index throws Java's IndexOutOfBoundsException, not
		// ArgumentOutOfRangeException.
		return sb.charAt(index);
	}

	/** Sets the character at index. */
	public final void setCharAt(int index, char value)
	{
		sb.setCharAt(index, value);
	}

	/** Returns the number of characters. */
	public final int getLength()
	{
		return sb.length();
	}

	/** Returns the number of characters. */
	public final int length()
	{
		return sb.length();
	}

	/** Cuts the text to length characters, or pads it with '\0' up to length. */
	public final void setLength(int length)
	{
		// A negative length throws Java's IndexOutOfBoundsException.
		sb.setLength(length);
	}

	/** Returns how many characters fit before the text must grow. */
	public final int getCapacity()
	{
		return sb.capacity();
	}

	/** Returns the characters from start up to, not including, end. */
	public final String substring(int start, int end)
	{
		// Takes an end index, unlike toString(start, length).
		return sb.substring(start, end);
	}

	/** Returns length characters from start. */
	public final String toString(int start, int length)
	{
		// Converts the length to an end index: start 3 and length 4 give characters 3 to 6.
		return sb.substring(start, start + length);
	}

	/** Returns the text. */
	@Override
	public String toString()
	{
		return sb.toString();
	}
}
