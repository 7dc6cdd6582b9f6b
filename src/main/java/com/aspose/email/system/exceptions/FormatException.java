package com.aspose.email.system.exceptions;

/**
 * Thrown when a value does not have the expected format.
 */
public class FormatException extends Exception
{
    /**
     * Creates the exception with a default message.
     */
    public FormatException()
    {
        // Unchecked, like every class built on the library's Exception; with no message,
        // getMessage returns null.
        super();
    }

    /**
     * Creates the exception with the given message.
     */
    public FormatException(String message)
    {
        super(message);
    }

    /**
     * Creates the exception with the given message and the exception that caused it.
     */
    public FormatException(String message, Throwable innerException)
    {
        super(message, innerException);
    }
}
