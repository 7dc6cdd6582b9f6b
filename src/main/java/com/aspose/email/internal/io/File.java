package com.aspose.email.internal.io;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.FileNotFoundException;
import com.aspose.email.system.exceptions.IOException;
import com.aspose.email.system.io.FileStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;

/**
 * Opens, creates, reads and deletes files by path.
 */
public class File
{
    /**
     * Numbered as FileInfo.open lists the modes; create truncates an existing file.
     */
    private static final int MODE_CREATE = 2;
    private static final int MODE_OPEN = 3;
    private static final int ACCESS_READ = 1;
    private static final int ACCESS_READ_WRITE = 3;

    /**
     * Tells whether the path names an existing file; false for null, empty or directory paths.
     */
    public static boolean exists(String path)
    {
        if (path == null || path.length() == 0)
        {
            return false;
        }
        try
        {
            // Paths.get throws InvalidPathException for illegal characters; that counts as no
            // file.
            return Files.isRegularFile(Paths.get(path));
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }

    /**
     * Opens an existing file for reading.
     */
    public static FileStream openRead(String path)
    {
        return new FileStream(checkPath(path), MODE_OPEN, ACCESS_READ);
    }

    /**
     * Creates the file, or empties it if it exists, and opens it for reading and writing.
     */
    public static FileStream create(String path)
    {
        return new FileStream(checkPath(path), MODE_CREATE, ACCESS_READ_WRITE);
    }

    /**
     * Deletes the file; a missing file is no error.
     */
    public static void delete(String path)
    {
        try
        {
            // checkPath runs first, so null and empty paths throw instead of deleting nothing.
            Files.deleteIfExists(Paths.get(checkPath(path)));
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Reads the whole file.
     */
    public static byte[] readAllBytes(String path)
    {
        try
        {
            return Files.readAllBytes(Paths.get(checkPath(path)));
        }
        catch (NoSuchFileException e)
        {
            // Only a missing file maps to FileNotFoundException; other failures keep their
            // message.
            throw new FileNotFoundException("Could not find file '" + path + "'.", path);
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Reads the whole file as text; a byte order mark selects UTF-8, UTF-16 or UTF-32, otherwise
     * UTF-8 is used.
     */
    public static String readAllText(String path)
    {
        byte[] data = readAllBytes(path);
        Charset charset = StandardCharsets.UTF_8;
        int skip = 0;
        // FF FE 00 00 is tested before FF FE, else UTF-32LE would read as UTF-16LE. As a result,
        // UTF-16LE text starting with U+0000 is read as UTF-32LE.
        if (startsWith(data, 0xEF, 0xBB, 0xBF))
        {
            skip = 3;
        }
        else if (startsWith(data, 0xFF, 0xFE, 0, 0))
        {
            charset = Charset.forName("UTF-32LE");
            skip = 4;
        }
        else if (startsWith(data, 0, 0, 0xFE, 0xFF))
        {
            charset = Charset.forName("UTF-32BE");
            skip = 4;
        }
        else if (startsWith(data, 0xFF, 0xFE))
        {
            charset = StandardCharsets.UTF_16LE;
            skip = 2;
        }
        else if (startsWith(data, 0xFE, 0xFF))
        {
            charset = StandardCharsets.UTF_16BE;
            skip = 2;
        }
        // Without a mark nothing is skipped and UTF-8 applies; malformed bytes become replacement
        // characters.
        return new String(data, skip, data.length - skip, charset);
    }

    private static boolean startsWith(byte[] data, int... mark)
    {
        // Data shorter than the mark never matches, so short or empty files fall through to UTF-8.
        if (data.length < mark.length)
        {
            return false;
        }
        for (int i = 0; i < mark.length; i++)
        {
            // Masked to 0-255 because Java bytes are signed.
            if ((data[i] & 0xFF) != mark[i])
            {
                return false;
            }
        }
        return true;
    }

    private static String checkPath(String path)
    {
        if (path == null)
        {
            throw new ArgumentNullException("path");
        }
        // Only the empty string is refused here; blank paths pass.
        if (path.length() == 0)
        {
            throw new ArgumentException("Empty path name is not legal.", "path");
        }
        return path;
    }
}
