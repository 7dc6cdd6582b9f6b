package com.aspose.email.internal.compression;

import com.aspose.email.system.IDisposable;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.InvalidDataException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.ObjectDisposedException;
import com.aspose.email.system.io.Stream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads raw deflate data (no zlib header) from a stream and returns it inflated.
 */
public class DeflateStream implements IDisposable
{
    /**
     * The mode that inflates the data read from the underlying stream.
     */
    public static final int DECOMPRESS = 1;

    private Stream stream;
    private final boolean leaveOpen;
    private final int mode;
    /**
     * nowrap is true, so the inflater takes raw deflate data only, with no zlib header or trailer.
     */
    private final Inflater inflater = new Inflater(true);
    /**
     * Compressed bytes are read in chunks of up to 8192; bytes not yet inflated stay in the
     * inflater between reads.
     */
    private final byte[] input = new byte[8192];

    /**
     * Creates the stream over the given one; with leaveOpen the underlying stream stays open on
     * dispose.
     */
    public DeflateStream(Stream stream, int mode, boolean leaveOpen)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        this.stream = stream;
        this.mode = mode;
        this.leaveOpen = leaveOpen;
    }

    /**
     * Reads up to count inflated bytes into the buffer; returns 0 at the end of the data.
     */
    public int read(byte[] buffer, int offset, int count)
    {
        if (stream == null)
        {
            throw new ObjectDisposedException(null, "Can not access a closed Stream.");
        }
        if (mode != DECOMPRESS)
        {
            throw new InvalidOperationException("Reading from the compression stream is not supported.");
        }
        try
        {
            int total = 0;
            // One inflate call may give fewer bytes than asked, so this loops until count bytes
            // are out or the final deflate block has ended.
            while (total < count && !inflater.finished())
            {
                if (inflater.needsInput())
                {
                    int n = stream.read(input, 0, input.length);
                    // The underlying stream ran out before the final block: return what was
                    // inflated so far, which may be 0.
                    if (n <= 0)
                    {
                        break;
                    }
                    inflater.setInput(input, 0, n);
                }
                // inflate can return 0 when it needs more input; the next pass then reads another
                // chunk.
                total += inflater.inflate(buffer, offset + total, count - total);
                if (inflater.needsDictionary())
                {
                    throw new InvalidDataException("The data needs a preset dictionary.");
                }
            }
            return total;
        }
        catch (DataFormatException e)
        {
            throw new InvalidDataException(e.getMessage());
        }
    }

    /**
     * Releases the inflater and, unless left open, closes the underlying stream.
     */
    public void dispose()
    {
        if (stream != null && !leaveOpen)
        {
            stream.close();
        }
        // With the stream set to null, later reads throw ObjectDisposedException, and a second
        // dispose does not close the stream again.
        stream = null;
        inflater.end();
    }
}
