/*
 * Routes every char, string and code point write to one abstract writeChars method, passing an
 * optional EscapeFilter. The public CharOutput methods pass the stored escapeFilter field, while
 * writeChar, writeString and writeRange pass none. A shared scratch buffer holds a single char, a
 * surrogate pair or a copied string range before each hand-off, and it is replaced with a larger
 * one when a range does not fit. Subclasses supply writeChars, flushAll and isIdle.
 */
package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;

abstract class CharWriterBase implements CharOutput {
	private EscapeFilter escapeFilter;
	/**
	 * Scratch array reused by every helper, so writeChars must take what it needs from it before
	 * returning; the next write overwrites it from index 0.
	 */
	char[] buffer = new char[128];

	abstract void flushAll();

	/*
	 * Write an int representing a unicode codepoint to the stream.
	 */
	@Override
	public void writeCodePoint(int ch) {
		writeCodePointFiltered(ch, escapeFilter);
	}

	/*
	 * Write an array of char to the stream.
	 */
	@Override
	public void write(char[] buffer, int offset, int count) {
		writeChars(buffer, offset, count, escapeFilter);
	}

	/*
	 * Write a char to the stream.
	 */
	final void writeChar(char c) {
		writeCharFiltered(c, null);
	}

	/*
	 * Write a string to the stream.
	 */
	void writeString(String s) {
		writeRangeFiltered(s, 0, s.length(), null);
	}

	final void writeCharFiltered(char c, EscapeFilter filter) {
		buffer[0] = c;
		writeChars(buffer, 0, 1, filter);
	}

	final void writeCodePointFiltered(int item, EscapeFilter filter) {

		// Code points above 0xFFFF need a surrogate pair, e.g. 0x1F600 fills two slots and is
		// written with a count of 2 below.
		if (item > 0xFFFF) {
			buffer[0] = SurrogateUtil.highSurrogate(item);
			buffer[1] = SurrogateUtil.lowSurrogate(item);
		} else {
			buffer[0] = (char) item;
		}
		// entity filters get a numeric character reference
		if (item != '\"' && item != '&' && item != '<' && item != '>' && item != 160 && filter instanceof EntityEscapeFilter) {
			// Every other code point becomes a decimal reference written with no filter, e.g. 'A'
			// becomes "&#65;" and 0x1F600 becomes "&#128512;"; quote, ampersand, angle brackets
			// and 160 go to the filter instead.
			String entity = StringUtil.format("&#{0};", new Object[]{Integer.valueOf(item)});
			writeString(entity);
		} else {
			writeChars(buffer, 0, item > 0xFFFF ? 2 : 1, filter);
		}
	}

	final void writeStringFiltered(String s, EscapeFilter filter) {
		writeRangeFiltered(s, 0, s.length(), filter);
	}

	final void writeRange(String s, int index, int count) {
		writeRangeFiltered(s, index, count, null);
	}

	final void writeRangeFiltered(String s, int index, int count, EscapeFilter filter) {
		// Grows to twice the needed size, e.g. a 200-char range gets a 400-char array; the old
		// contents can be dropped because each helper refills from index 0.
		if (buffer.length < count) {
			buffer = new char[count * 2];
		}
		StringUtil.copyChars(s, index, buffer, 0, count);
		writeChars(buffer, 0, count, filter);
	}

	abstract void writeChars(char[] chars, int offset, int count, EscapeFilter filter);

	abstract boolean isIdle();

	@Override
	public final boolean isClosed() {
		return false;
	}
}
