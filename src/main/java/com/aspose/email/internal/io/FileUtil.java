package com.aspose.email.internal.io;

/**
 * Opens, creates and deletes files by path.
 */
public class FileUtil extends File
{
}
