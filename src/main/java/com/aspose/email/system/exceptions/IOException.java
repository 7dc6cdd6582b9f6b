package com.aspose.email.system.exceptions;

/**
 * Thrown when an input or output operation fails.
 */
public class IOException extends Exception
{
    /**
     * Creates the exception with a default message.
     */
    public IOException()
    {
        // Base of FileNotFoundException. Unchecked, unlike java.io.IOException, which FileStream
        // wraps into it.
        super();
    }

    /**
     * Creates the exception with the given message.
     */
    public IOException(String message)
    {
        super(message);
    }

    /**
     * Creates the exception with the given message and the exception that caused it.
     */
    public IOException(String message, Throwable innerException)
    {
        super(message, innerException);
    }
}
