package com.aspose.email;

import com.aspose.email.system.IDisposable;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

/**
 * Reads the messages of an mbox file in the mboxrd form one by one: each message starts with a
 * "From " line, and a body line made of one or more '>' and "From " loses one '>'.
 */
public class MboxrdStorageReader implements IDisposable
{
    private final Stream stream;
    private final boolean leaveOpen;
    private final byte[] buffer = new byte[8192];
    private int position;
    private int count;
    /**
     * Holds a "From " line read past the end of the previous message, so the next call starts its
     * message there.
     */
    private byte[] pendingLine;

    /**
     * Creates a reader over the stream.
     *
     * @param leaveOpen whether the stream stays open when the reader is disposed
     */
    MboxrdStorageReader(Stream stream, boolean leaveOpen)
    {
        this.stream = stream;
        this.leaveOpen = leaveOpen;
    }

    /**
     * Reads the next message, or returns null after the last one.
     */
    public final MailMessage readNextMessage()
    {
        // Any lines before the first "From " line are skipped, not returned as a message.
        byte[] line = pendingLine != null ? pendingLine : readLine();
        pendingLine = null;
        while (line != null && !isSeparator(line))
        {
            line = readLine();
        }
        if (line == null)
        {
            return null;
        }
        MemoryStream message = new MemoryStream();
        // The separator line itself is not part of the message content.
        while ((line = readLine()) != null)
        {
            if (isSeparator(line))
            {
                pendingLine = line;
                break;
            }
            // Only one '>' is removed: ">>From x" becomes ">From x". Other lines are copied
            // unchanged with their line breaks.
            int skip = isQuotedSeparator(line) ? 1 : 0;
            message.write(line, skip, line.length - skip);
        }
        message.setPosition(0L);
        return MailMessage.loadWithOptions(message, new EmlLoadOptions());
    }

    private static boolean isSeparator(byte[] line)
    {
        // Matches exactly "From " at the start of the line, case-sensitive. Nothing after the
        // space is checked.
        return line.length >= 5 && line[0] == 'F' && line[1] == 'r' && line[2] == 'o' && line[3] == 'm' && line[4] == ' ';
    }

    private static boolean isQuotedSeparator(byte[] line)
    {
        int i = 0;
        while (i < line.length && line[i] == '>')
        {
            i++;
        }
        return i > 0 && isSeparator(java.util.Arrays.copyOfRange(line, i, line.length));
    }

    /**
     * Reads a line with its line break, or null at the end of the stream.
     */
    private byte[] readLine()
    {
        MemoryStream line = new MemoryStream();
        while (true)
        {
            if (position == count)
            {
                count = stream.read(buffer, 0, buffer.length);
                position = 0;
                // count is reset to 0 so position == count holds again, and later calls read the
                // stream again instead of indexing the buffer.
                if (count <= 0)
                {
                    count = 0;
                    // A last line without a newline is still returned. Null is returned only when
                    // nothing was read.
                    return line.getLength() == 0 ? null : line.toArray();
                }
            }
            byte b = buffer[position++];
            line.writeByte(b);
            if (b == '\n')
            {
                return line.toArray();
            }
        }
    }

    /**
     * Releases the reader, and closes the stream unless it was to stay open.
     */
    @Override
    public void dispose()
    {
        // When leaveOpen is true, the caller keeps ownership of the stream and must close it.
        if (!leaveOpen)
        {
            stream.dispose();
        }
    }
}
