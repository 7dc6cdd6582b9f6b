package com.aspose.email.system.io;

import com.aspose.email.internal.io.TextReader;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.IOException;
import com.aspose.email.system.exceptions.ObjectDisposedException;

import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.PushbackReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads text from a stream in an encoding. A byte order mark at the start of the stream
 * (UTF-8, UTF-16 little or big endian) is skipped and sets the encoding.
 */
public class StreamReader extends TextReader implements IDisposable
{
    private final Stream stream;
    private final Charset charset;
    private PushbackReader reader;
    private boolean closed;

    /**
     * Creates a reader of UTF-8 text.
     */
    public StreamReader(Stream stream)
    {
        this(stream, StandardCharsets.UTF_8);
    }

    /**
     * Creates a reader of text in the given encoding.
     */
    public StreamReader(Stream stream, MessageEncoder encoding)
    {
        this(stream, encoding == null ? StandardCharsets.UTF_8 : MessageEncoder.toJava(encoding));
    }

    private StreamReader(Stream stream, Charset charset)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        this.stream = stream;
        this.charset = charset;
    }

    /**
     * Reads one character; returns -1 at the end.
     */
    public int read()
    {
        try
        {
            return reader().read();
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Returns the next character without reading it; returns -1 at the end.
     */
    public int peek()
    {
        try
        {
            PushbackReader r = reader();
            int c = r.read();
            if (c >= 0)
            {
                r.unread(c);
            }
            return c;
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Gets whether all the text has been read.
     */
    public boolean getEndOfStream()
    {
        // Goes through peek, so this throws after close as reads do.
        return peek() < 0;
    }

    /**
     * Reads a line, without its end (CR, LF or CR LF); returns null at the end.
     */
    public String readLine()
    {
        try
        {
            PushbackReader r = reader();
            int c = r.read();
            // null comes only when nothing is left; an empty line gives "".
            if (c < 0)
            {
                return null;
            }
            StringBuilder line = new StringBuilder();
            while (c >= 0 && c != '\n' && c != '\r')
            {
                line.append((char) c);
                c = r.read();
            }
            if (c == '\r')
            {
                int next = r.read();
                // CR LF counts as one line end. After a lone CR, the next character is put back
                // for the next read.
                if (next >= 0 && next != '\n')
                {
                    r.unread(next);
                }
            }
            return line.toString();
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Reads the rest of the text.
     */
    public String readToEnd()
    {
        try
        {
            PushbackReader r = reader();
            StringBuilder text = new StringBuilder();
            char[] chunk = new char[4096];
            int n;
            while ((n = r.read(chunk, 0, chunk.length)) > 0)
            {
                text.append(chunk, 0, n);
            }
            return text.toString();
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Closes the reader and the stream.
     */
    public void close()
    {
        if (!closed)
        {
            closed = true;
            // Dropping the reader makes later reads throw through reader(). closed also keeps a
            // second close from closing the stream again.
            reader = null;
            stream.close();
        }
    }

    /**
     * Closes the reader and the stream.
     */
    public void dispose()
    {
        close();
    }

    /**
     * The reader is built on first use, so the byte order mark is looked for at the stream's
     * position at that moment.
     */
    private PushbackReader reader() throws java.io.IOException
    {
        if (closed)
        {
            throw new ObjectDisposedException(null, "Cannot read from a closed TextReader.");
        }
        if (reader == null)
        {
            // A pushback of 3 lets the probe put back up to three bytes that turn out not to be a
            // byte order mark.
            PushbackInputStream input = new PushbackInputStream(Stream.toJava(stream), 3);
            byte[] head = new byte[3];
            int n = 0;
            int r;
            // read may return fewer bytes than asked; a stream shorter than 3 bytes leaves n below
            // 3.
            while (n < 3 && (r = input.read(head, n, 3 - n)) > 0)
            {
                n += r;
            }
            Charset cs = charset;
            int skip = 0;
            // A UTF-8 mark needs all three bytes; a UTF-16 mark needs two. A found mark overrides
            // the encoding given to the constructor.
            if (n >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF)
            {
                cs = StandardCharsets.UTF_8;
                skip = 3;
            }
            else if (n >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF)
            {
                cs = StandardCharsets.UTF_16BE;
                skip = 2;
            }
            else if (n >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE)
            {
                cs = StandardCharsets.UTF_16LE;
                skip = 2;
            }
            // Bytes that are not part of a mark are put back so decoding starts with the first
            // byte of text.
            if (n > skip)
            {
                input.unread(head, skip, n - skip);
            }
            // One character of pushback is all that peek and the CR lookahead in readLine need.
            reader = new PushbackReader(new InputStreamReader(input, cs), 1);
        }
        return reader;
    }
}
