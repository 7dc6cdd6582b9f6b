package com.aspose.email.system.exceptions;

/**
 * Thrown when a file cannot be found.
 */
public class FileNotFoundException extends IOException
{
    /**
     * Creates the exception with the given message and the name of the missing file.
     */
    public FileNotFoundException(String message, String fileName)
    {
        // "a.txt" appends " File name: 'a.txt'."; an empty name still appends.
        super(fileName == null ? message : message + " File name: '" + fileName + "'.");
    }
}
