package com.aspose.email.internal.io;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.IOException;
import java.util.Arrays;

/**
 * Looks at directories by path.
 */
public class Directory
{
    /**
     * Tells whether the path names an existing directory.
     */
    public static boolean exists(String path)
    {
        // A null or empty path gives false rather than throwing.
        return path != null && path.length() != 0 && new java.io.File(path).isDirectory();
    }

    /**
     * Returns the paths of the files (not subdirectories) in the directory, sorted by name.
     */
    public static String[] getFiles(String path)
    {
        if (path == null)
        {
            throw new ArgumentNullException("path");
        }
        java.io.File[] entries = new java.io.File(path).listFiles(java.io.File::isFile);
        // listFiles gives null when the path is no directory or cannot be read.
        if (entries == null)
        {
            throw new IOException("Could not find a part of the path '" + path + "'.");
        }
        String[] result = new String[entries.length];
        for (int i = 0; i < entries.length; i++)
        {
            result[i] = Path.combine(path, entries[i].getName());
        }
        // listFiles has no fixed order; sorting compares whole paths by character code.
        Arrays.sort(result);
        return result;
    }
}
