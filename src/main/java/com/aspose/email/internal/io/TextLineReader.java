/*
 * Serves a string one character at a time. read returns the character at the current position and
 * advances, peek returns it without advancing, and both return -1 at the end. After dispose drops
 * the text, both throw.
 */
package com.aspose.email.internal.io;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ObjectDisposedException;

/**
 * Reads the characters and lines of a string.
 */
public class TextLineReader extends TextReader
{
    private String text;
    private int position;

    /**
     * Creates a reader over the given text.
     */
    public TextLineReader(String text)
    {
        if (text == null)
        {
            throw new ArgumentNullException("s");
        }
        this.text = text;
    }

    @Override
    public int read()
    {
        int c = peek();
        // Advancing only on a real character keeps position at the text's length, so reads past
        // the end keep returning -1.
        if (c >= 0)
        {
            position++;
        }
        return c;
    }

    @Override
    public int peek()
    {
        if (text == null)
        {
            throw new ObjectDisposedException(null, "Cannot read from a closed TextReader.");
        }
        // A char widens to 0..65535, so -1 cannot be mistaken for a character.
        return position < text.length() ? text.charAt(position) : -1;
    }

    /**
     * Closes the reader.
     */
    public void dispose()
    {
        text = null;
    }
}
