/*
 * Holds a mutable view over a range of a shared char array, giving indexed reads, trimming and
 * lowercase whole-text or prefix matches without copying characters. Sub-segments and copies share
 * the same array and carry only their own offset and length, so trim changes only this view's
 * bounds.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.ObjectUtil;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.system.Struct;

import java.util.Arrays;

class CssContext extends Struct {
	private char[] chars;
	private int offset;
	private int length;
	/**
	 * Built with no array, so toString returns an empty string for it.
	 */
	public static final CssContext EMPTY = new CssContext();

	public CssContext() {
	}

	public CssContext(char[] chars, int offset, int length) {
		this.chars = chars;
		this.offset = offset;
		this.length = length;
	}

	/**
	 * The index is relative to offset and is not checked against length, so reads past the view
	 * return neighbouring chars of the shared array.
	 */
	public final char charAt(int index) {
		return this.chars[this.offset + index];
	}

	public final int getLength() {
		return this.length;
	}

	/**
	 * The given offset is added to this view's offset, so nested segments stay relative to their
	 * parent.
	 */
	public final CssContext subSegment(int offset, int length) {
		return new CssContext(this.chars, this.offset + offset, length);
	}

	public final void trim() {
		while ((this.length != 0) && CharUtil.isWhiteSpace(this.chars[this.offset])) {
			this.offset += 1;
			this.length -= 1;
		}
		// After the left loop the first char is not whitespace, so the right scan stops at or
		// before offset; an all-whitespace view ends with length 0 and skips this.
		if (this.length != 0) {
			int lastIndex = this.offset + this.length - 1;
			while (CharUtil.isWhiteSpace(this.chars[lastIndex])) {
				lastIndex--;

				this.length -= 1;
			}
		}
	}

	public final boolean equalsText(String value) {
		if (this.length != value.length()) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			// Only the stored chars are lowered, so value must already be lowercase: "Rgb" matches
			// "rgb" but never "RGB".
			if (CharUtil.toLower(this.chars[(this.offset + i)]) != value.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	public final boolean startsWith(String value) {
		if (this.length < value.length()) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			if (CharUtil.toLower(this.chars[(this.offset + i)]) != value.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		if (this.chars == null) {
			return "";
		}
		if (this.length != 0) {
			return StringUtil.fromChars(this.chars, this.offset, this.length);
		}
		return StringUtil.EMPTY;
	}

	public void copyInto(CssContext dest) {
		(dest).chars = this.chars;
		(dest).offset = this.offset;
		(dest).length = this.length;
	}

	public CssContext copy() {
		CssContext copied = new CssContext();
		copyInto(copied);
		return copied;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean sameRange(CssContext other) {
		return (ObjectUtil.areEqual(other.chars, this.chars)) && (other.offset == this.offset) && (other.length == this.length);
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = 31 * result + Arrays.hashCode(this.chars);
		result = 31 * result + this.length;
		result = 31 * result + this.offset;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		assert (obj != null);
		if (ObjectUtil.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtil.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof CssContext)) {
			return false;
		}
		return sameRange((CssContext) obj);
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object dest) {
		copyInto((CssContext) dest);
	}
}
