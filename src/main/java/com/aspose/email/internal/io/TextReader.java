package com.aspose.email.internal.io;

import com.aspose.email.system.IDisposable;

/**
 * Reads characters from somewhere; subclasses say where.
 */
public abstract class TextReader implements IDisposable
{
    /**
     * Reads the next character, or returns -1 at the end.
     */
    public abstract int read();

    /**
     * Returns the next character without reading it, or -1 at the end.
     */
    public abstract int peek();

    /**
     * Reads a line without its ending ("\n", "\r" or "\r\n"), or returns null at the end.
     */
    public String readLine()
    {
        int c = read();
        if (c < 0)
        {
            // Null only when nothing is left; an empty line gives "", so "a\n\nb" reads "a", "",
            // "b".
            return null;
        }
        StringBuilder line = new StringBuilder();
        while (c >= 0 && c != '\n' && c != '\r')
        {
            line.append((char) c);
            c = read();
        }
        // A CR LF pair ends one line, not two: "a\r\nb" reads "a" then "b". A lone CR also ends a
        // line.
        if (c == '\r' && peek() == '\n')
        {
            read();
        }
        return line.toString();
    }
}
