package com.aspose.email.internal.io;

import com.aspose.email.system.exceptions.ArgumentNullException;

/**
 * Takes file paths apart and joins them; both '/' and '\' separate directories.
 */
public class Path
{
    /**
     * Returns the part after the last directory separator, or null for null.
     */
    public static String getFileName(String path)
    {
        if (path == null)
        {
            return null;
        }
        // With no separator, -1 + 1 returns the whole path; a trailing separator gives "".
        return path.substring(lastSeparator(path) + 1);
    }

    /**
     * Returns the extension with its dot, "" when the file name has none or ends with a dot, or
     * null for null.
     */
    public static String getExtension(String path)
    {
        if (path == null)
        {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // A dot only in a directory, or a trailing dot, gives "": "a.b/c" and "c." both do.
        if (dot <= lastSeparator(path) || dot == path.length() - 1)
        {
            return "";
        }
        return path.substring(dot);
    }

    /**
     * Joins two paths; a rooted second path is returned as it is.
     */
    public static String combine(String path1, String path2)
    {
        if (path1 == null)
        {
            throw new ArgumentNullException("path1");
        }
        if (path2 == null)
        {
            throw new ArgumentNullException("path2");
        }
        // An empty first path or a rooted second one returns path2 unchanged.
        if (path1.length() == 0 || new java.io.File(path2).isAbsolute() || path2.startsWith("/")
                || path2.startsWith("\\"))
        {
            return path2;
        }
        // No separator is added when path1 already ends in one: "a/" and "b" give "a/b".
        if (path2.length() == 0 || lastSeparator(path1) == path1.length() - 1)
        {
            return path1 + path2;
        }
        return path1 + java.io.File.separator + path2;
    }

    private static int lastSeparator(String path)
    {
        // Whichever separator comes last counts, so mixed paths like "a\b/c" split at "/".
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }
}
