package com.aspose.email;

/**
 * Exception thrown when a file's structure is damaged and cannot be read.
 */
class FileCorruptedException extends AsposeException
{
    /**
     * Initializes a new instance with a message that describes the damage.
     */
    public FileCorruptedException(String message)
    {
        super(message);
    }

    /**
     * Kept fixed so that serialized instances stay readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
}
