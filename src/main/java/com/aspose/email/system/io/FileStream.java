/*
 * Wraps a RandomAccessFile as a Stream and checks mode and access rules before any file is
 * touched. The constructor validates the arguments, decides whether the file must exist, must not
 * exist or is emptied, then opens it and places the position. Every later read, write, seek or
 * length call goes through open(), so each one fails once close() has cleared the file. In append
 * mode the stream keeps the old content as a floor that no seek or setLength may go below.
 */
package com.aspose.email.system.io;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.FileNotFoundException;
import com.aspose.email.system.exceptions.IOException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.exceptions.ObjectDisposedException;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * A stream over a file. The mode is 1 (create new), 2 (create or truncate), 3 (open),
 * 4 (open or create), 5 (truncate) or 6 (append); the access is 1 (read), 2 (write) or
 * 3 (read and write).
 */
public class FileStream extends Stream
{
    /**
     * Null only after close(); canRead, canSeek and canWrite then all report false.
     */
    private RandomAccessFile file;
    private final boolean readable;
    private final boolean writable;
    /**
     * Lowest allowed position: the file's length at opening in mode 6, else 0. Example: appending
     * to a 100-byte file gives 100.
     */
    private final long appendStart;

    /**
     * Opens the file in the given mode, for reading and writing (writing only to append).
     */
    public FileStream(String path, int mode)
    {
        // Append gets write-only access (2) because mode 6 is rejected without write access; every
        // other mode gets read and write (3).
        this(path, mode, mode == 6 ? 2 : 3);
    }

    /**
     * Opens the file in the given mode with the given access.
     */
    public FileStream(String path, int mode, int access)
    {
        if (path == null)
        {
            throw new ArgumentNullException("path");
        }
        if (path.length() == 0)
        {
            throw new ArgumentException("Empty path name is not legal.", "path");
        }
        if (mode < 1 || mode > 6)
        {
            throw new ArgumentOutOfRangeException("mode");
        }
        if (access < 1 || access > 3)
        {
            throw new ArgumentOutOfRangeException("access");
        }
        // Access is a bit set: bit 1 reads and bit 2 writes, so 3 sets both.
        this.readable = (access & 1) != 0;
        this.writable = (access & 2) != 0;
        // Mode 1 also truncates, which empties nothing since the file was checked to be new.
        boolean truncates = mode == 2 || mode == 5 || mode == 1;
        if (!writable && (truncates || mode == 6))
        {
            throw new ArgumentException("The file mode needs write access.", "access");
        }
        File f = new File(path);
        boolean exists = f.exists();
        if (mode == 1 && exists)
        {
            throw new IOException("The file '" + path + "' already exists.");
        }
        if ((mode == 3 || mode == 5) && !exists)
        {
            throw new FileNotFoundException("Could not find file.", path);
        }
        try
        {
            // A read-only RandomAccessFile ("r") does not create a missing file, so mode 4 makes
            // it first; with "rw" the open creates it.
            if (mode == 4 && !exists && !writable)
            {
                f.createNewFile();
            }
            file = new RandomAccessFile(f, writable ? "rw" : "r");
            if (truncates)
            {
                file.setLength(0);
            }
            // Append starts at the end of the existing content; every other mode starts at 0.
            appendStart = mode == 6 ? file.length() : 0;
            file.seek(appendStart);
        }
        catch (java.io.FileNotFoundException e)
        {
            throw new FileNotFoundException(e.getMessage(), path);
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public boolean canRead()
    {
        return file != null && readable;
    }

    @Override
    public boolean canSeek()
    {
        return file != null;
    }

    @Override
    public boolean canWrite()
    {
        return file != null && writable;
    }

    @Override
    public long getLength()
    {
        try
        {
            return open().length();
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public long getPosition()
    {
        try
        {
            return open().getFilePointer();
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void setPosition(long value)
    {
        if (value < 0)
        {
            throw new ArgumentOutOfRangeException("value");
        }
        seek(value, 0);
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        if (!readable)
        {
            throw new NotSupportedException("Stream does not support reading.");
        }
        try
        {
            int read = open().read(buffer, offset, count);
            // RandomAccessFile returns -1 at end of file; the stream reports 0 instead.
            return read < 0 ? 0 : read;
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        if (!writable)
        {
            throw new NotSupportedException("Stream does not support writing.");
        }
        try
        {
            open().write(buffer, offset, count);
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public long seek(long offset, int origin)
    {
        try
        {
            RandomAccessFile f = open();
            // Origin 0 counts from the start, 1 from the current position, 2 from the end; any
            // other value yields -1 and is rejected below.
            long base = origin == 0 ? 0 : origin == 1 ? f.getFilePointer() : origin == 2 ? f.length() : -1;
            if (base < 0)
            {
                // Thrown inside the try but not a java.io.IOException, so it passes through
                // uncaught.
                throw new ArgumentException("Invalid seek origin.");
            }
            long target = base + offset;
            // Keeps the position at or after appendStart and never negative. Example: appendStart
            // 100, seek(-10, 2) on 100 bytes gives 90 and throws.
            if (target < appendStart)
            {
                throw new IOException("An attempt was made to move the position before the beginning of the stream.");
            }
            f.seek(target);
            return target;
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void setLength(long value)
    {
        if (!writable)
        {
            throw new NotSupportedException("Stream does not support writing.");
        }
        // Stops an append stream from cutting the content that was there at opening.
        if (value < appendStart)
        {
            throw new ArgumentOutOfRangeException("value");
        }
        try
        {
            open().setLength(value);
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void flush()
    {
        // Only checks that the stream is open; RandomAccessFile keeps no write buffer of its own.
        open();
    }

    /**
     * Closes the file; a second call does nothing.
     */
    @Override
    public void close()
    {
        if (file != null)
        {
            try
            {
                file.close();
            }
            catch (java.io.IOException e)
            {
                throw new IOException(e.getMessage(), e);
            }
            finally
            {
                // Cleared even when close fails, so the stream counts as closed either way.
                file = null;
            }
        }
    }

    private RandomAccessFile open()
    {
        if (file == null)
        {
            // A null object name leaves the message without a name part.
            throw new ObjectDisposedException(null, "Cannot access a closed file.");
        }
        return file;
    }
}
