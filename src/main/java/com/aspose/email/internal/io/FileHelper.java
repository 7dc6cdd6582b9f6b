package com.aspose.email.internal.io;

/**
 * Opens files by path.
 */
public class FileHelper extends File
{
}
