package com.aspose.email.system.io;

import com.aspose.email.internal.io.TextWriter;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ObjectDisposedException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Writes text to a stream in an encoding. Text is kept until flush or close writes it out.
 */
public class StreamWriter extends TextWriter implements IDisposable
{
    private final Stream stream;
    private final Charset charset;
    private final StringBuilder pending = new StringBuilder();
    private boolean closed;

    /**
     * Creates a writer of UTF-8 text, with no byte order mark.
     */
    public StreamWriter(Stream stream)
    {
        // getBytes with UTF-8 writes no byte order mark.
        this(stream, StandardCharsets.UTF_8);
    }

    /**
     * Creates a writer of text in the given encoding.
     */
    public StreamWriter(Stream stream, MessageEncoder encoding)
    {
        this(stream, encoding == null ? StandardCharsets.UTF_8 : MessageEncoder.toJava(encoding));
    }

    private StreamWriter(Stream stream, Charset charset)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        this.stream = stream;
        this.charset = charset;
    }

    /**
     * Writes a character.
     */
    public void write(char value)
    {
        ensureOpen();
        pending.append(value);
    }

    /**
     * Writes a string; null writes nothing.
     */
    public void write(String value)
    {
        ensureOpen();
        if (value != null)
        {
            pending.append(value);
        }
    }

    /**
     * Writes the kept text to the stream and flushes the stream.
     */
    public void flush()
    {
        ensureOpen();
        writePending();
        stream.flush();
    }

    /**
     * Writes the kept text and closes the stream.
     */
    public void close()
    {
        if (!closed)
        {
            // The text is written and flushed before closed is set, so the stream gets everything
            // before it is closed.
            writePending();
            stream.flush();
            closed = true;
            stream.close();
        }
    }

    /**
     * Writes the kept text and closes the stream.
     */
    public void dispose()
    {
        close();
    }

    private void writePending()
    {
        if (pending.length() > 0)
        {
            // A surrogate pair split across writes is kept until its second half comes.
            int end = pending.length();
            // A high surrogate that ends the kept text is held back even by flush and close, so a
            // lone one at close is never written.
            if (Character.isHighSurrogate(pending.charAt(end - 1)))
            {
                end--;
            }
            // String.getBytes with a charset replaces characters that charset cannot encode.
            byte[] bytes = pending.substring(0, end).getBytes(charset);
            pending.delete(0, end);
            stream.write(bytes, 0, bytes.length);
        }
    }

    private void ensureOpen()
    {
        if (closed)
        {
            throw new ObjectDisposedException(null, "Cannot write to a closed TextWriter.");
        }
    }
}
