package com.aspose.email;

/**
 * The format of a message file as FileFormatUtil detects it.
 */
final class FileFormatInfo
{
    /**
     * Set once by FileFormatUtil; one of 0, 1 or 2.
     */
    private final int fileFormatType;

    FileFormatInfo(int fileFormatType)
    {
        this.fileFormatType = fileFormatType;
    }

    /**
     * Gets the format: 1 MSG, 2 EML, 0 unknown.
     */
    int getFileFormatType()
    {
        return fileFormatType;
    }
}
