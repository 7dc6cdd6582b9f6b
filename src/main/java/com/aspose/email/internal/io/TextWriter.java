package com.aspose.email.internal.io;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.IDisposable;

/**
 * Writes characters somewhere; subclasses say where. Formats use the composite "{0}" syntax.
 */
public abstract class TextWriter implements IDisposable
{
    /**
     * Taken from the JVM, so writeLine ends lines with the platform separator, not the CR LF of
     * Environment.getNewLine.
     */
    private static final char[] NEW_LINE = System.lineSeparator().toCharArray();

    /**
     * Writes one character.
     */
    public abstract void write(char value);

    /**
     * Writes whatever is held back to the destination.
     */
    public abstract void flush();

    /**
     * Writes count characters of the buffer from index.
     */
    public void write(char[] buffer, int index, int count)
    {
        // One char at a time; subclasses override this when they can take a block. An index or
        // count outside the buffer throws ArrayIndexOutOfBoundsException.
        for (int i = index; i < index + count; i++)
        {
            write(buffer[i]);
        }
    }

    /**
     * Writes the text; null writes nothing.
     */
    public void write(String value)
    {
        if (value != null)
        {
            write(value.toCharArray(), 0, value.length());
        }
    }

    /**
     * Writes the text of the value; null writes nothing.
     */
    public void write(Object value)
    {
        if (value != null)
        {
            write(value.toString());
        }
    }

    /**
     * Writes the formatted text.
     */
    public void write(String format, Object... args)
    {
        write(StringUtil.format(format, args));
    }

    /**
     * Writes a line break.
     */
    public void writeLine()
    {
        write(NEW_LINE, 0, NEW_LINE.length);
    }

    /**
     * Writes the text and a line break.
     */
    public void writeLine(String value)
    {
        // A null value still writes the line break.
        write(value);
        writeLine();
    }

    /**
     * Writes the formatted text and a line break.
     */
    public void writeLine(String format, Object... args)
    {
        write(StringUtil.format(format, args));
        writeLine();
    }
}
