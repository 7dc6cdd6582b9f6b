package com.aspose.email.internal.io;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.io.FileStream;

/**
 * A file named by its path.
 */
public class FileInfo
{
    private final String fullName;

    /**
     * Creates the object for the given path.
     */
    public FileInfo(String fileName)
    {
        if (fileName == null)
        {
            throw new ArgumentNullException("fileName");
        }
        // Resolved against the current directory once, at construction; the file need not exist.
        this.fullName = new java.io.File(fileName).getAbsolutePath();
    }

    /**
     * Opens the file in the given mode (1 create new, 2 create, 3 open, 4 open or create,
     * 5 truncate, 6 append).
     */
    public FileStream open(int mode)
    {
        // The mode passes to FileStream unchanged.
        return new FileStream(fullName, mode);
    }
}
