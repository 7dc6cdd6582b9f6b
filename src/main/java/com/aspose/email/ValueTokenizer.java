/*
 * Splits a string into tokens separated by any of a set of delimiter characters, whitespace by
 * default, reading forward from a shared position. readToken skips leading delimiters and collects
 * characters up to the next delimiter. hasMoreTokens peeks by calling nextToken and then restoring
 * the position.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.Strings;
import com.aspose.email.internal.text.TextBuilder;

class ValueTokenizer
{
    private final char [] source;
    private char [] delimiters = Strings.toCharArray(" \t\n\r\f");
    private boolean returnDelimiters;
    private long position;

    public ValueTokenizer(String source)
    {
        ArgumentChecks.requireNonNull(source, "source");
        this.source = Strings.toCharArray(source);

    }

    public ValueTokenizer(String source, String delimiters)
    {
        this(source);
        ArgumentChecks.requireNonNull(delimiters, "delimiters");
        this.delimiters = Strings.toCharArray(delimiters);

    }

    public ValueTokenizer(String source, String delimiters,
            boolean returnDelimiters)
    {
        this(source, delimiters);
        this.returnDelimiters = returnDelimiters;
        
    }

    public final String nextToken()
    {
        if (position == source.length)
            return null;

        // With returnDelimiters set, a delimiter at the current position comes back as a
        // one-character token and is consumed.
        if (com.aspose.email.system.Array.indexOf(com.aspose.email.system.Array.boxing(delimiters), source[(int)position]) != -1 && returnDelimiters)
            return Strings.concat(new Object[]{ "", source[(int)position++] });
        return readToken(delimiters);
    }

    private String readToken(char[] delimeters)
    {
        TextBuilder buffer = new TextBuilder();
        long savePosition = position;

        while (com.aspose.email.system.Array.indexOf(com.aspose.email.system.Array.boxing(delimeters), source[(int)position]) != -1)
        {
            if (++position == source.length)
            {
                // Only delimiters remain, so the position is restored and null is returned, which
                // makes hasMoreTokens report false.
                position = savePosition;
                return null;
            }
        }

        while (com.aspose.email.system.Array.indexOf(com.aspose.email.system.Array.boxing(delimeters), source[(int)position]) == -1)
        {
            buffer.append(source[(int)position]);

            if (++position == source.length)
                break;
        }

        // For example, source "a,b" with delimiter "," gives "a", then skips the comma and gives
        // "b".
        return buffer.toString();
    }

    public final boolean hasMoreTokens()
    {
        long savePosition = position;

        try
        {
            return this.nextToken() != null;
        }
        finally
        {
            position = savePosition;
        }
    }
}
