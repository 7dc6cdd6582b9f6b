package com.aspose.email.internal.io;

import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ObjectDisposedException;

/**
 * Writes characters into a text builder.
 */
public class StringWriter extends TextWriter
{
    private TextBuilder builder;

    /**
     * Creates a writer that appends to the given builder.
     */
    public StringWriter(TextBuilder builder)
    {
        if (builder == null)
        {
            throw new ArgumentNullException("sb");
        }
        this.builder = builder;
    }

    @Override
    public void write(char value)
    {
        open().append(value);
    }

    @Override
    public void write(char[] buffer, int index, int count)
    {
        open().append(buffer, index, count);
    }

    /**
     * Checks that the writer is open; the builder holds everything written at once.
     */
    @Override
    public void flush()
    {
        open();
    }

    /**
     * Closes the writer; the builder keeps the text.
     */
    public void dispose()
    {
        // After this every write or flush throws ObjectDisposedException; the builder keeps what
        // was already appended.
        builder = null;
    }

    /**
     * Every member that touches the builder goes through here, so the closed check lives in one
     * place.
     */
    private TextBuilder open()
    {
        if (builder == null)
        {
            throw new ObjectDisposedException(null, "Cannot write to a closed TextWriter.");
        }
        return builder;
    }
}
