package com.aspose.email;

import com.aspose.email.internal.core.BufferHelper;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.Array;

class ConversionBuffer extends ConversionBase implements TextSink
{
    private final int capacity;
    private char[] chars;

    public ConversionBuffer() {
        this(32*1024);
    }

    public ConversionBuffer(int capacity) {
        this.capacity = capacity;
    }

    private int ensureCapacity(int required) {
        if (available + required > capacity) required = capacity - available;

        if (required > 0) {
            if (chars == null) {
                chars = new char[required + 1];
            } else if (chars.length > available + required) {
                return required;
            } else {
                char[] oldChars = chars;

                int length = 2 * (available + required);
                if (length > capacity) length = capacity;
                chars = new char[length + 1];

                if (available > 0)
                    BufferHelper.blockCopy(Array.boxing(oldChars),0, Array.boxing(this.chars),0, 2*available);
            }
        }

        return required;
    }

    @Override
    public boolean convert(char [][] output, int [] start, int [] current, int [] end) {
        if (output[0] == null) {
            output[0] = chars;
            start[0] = 0;
            end[0] = available;
            current[0] = 0;
            if (end[0] != 0) return true;
        }
        this.done = true;
        return true;
    }

    @Override
    public int translate(int offset, int length) {
        chars[offset] = '\u0000';
        return offset;
    }

    @Override
    public void skip(int charCount) {

    }

    public final void reset() {
        this.available = 0;
        this.done = false;
    }

    @Override
    public final void write(int ch) {
        if (ch > 0x0000ffff) {
            int required = ensureCapacity(2);
            if (required > 0) {
                chars[available + 0] = CharUtils.getHighSurrogate(ch);
                chars[available + 1] = CharUtils.getLowSurrogate(ch);
                available += required;
                chars[available] = '\u0000';
            }
        } else {
            int required = ensureCapacity(1);
            if (required > 0) {
                chars[available++] = (char) ch;
                chars[available] = '\u0000';
            }
        }
    }

    public final void append(String value) {
        int required = ensureCapacity(value.length());
        if (required > 0) {

            StringUtil.copyTo(value,0, chars,available, required);
            available += required;
            chars[available] = '\u0000';
        }
    }

    @Override
    public final void append(char[] chars, int start, int length) {
        int required = ensureCapacity(length);
        if (required > 0) {
            BufferHelper.blockCopy(Array.boxing(chars),2*start, Array.boxing(this.chars),2*available, 2*required);
            available += required;
            this.chars[available] = '\u0000';
        }
    }

    public final boolean isEmpty() {return available == 0;}
    @Override
    public final boolean isFull() {return available >= capacity;}
}
