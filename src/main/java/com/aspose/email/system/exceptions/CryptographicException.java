package com.aspose.email.system.exceptions;

/**
 * Thrown when a cryptographic operation fails.
 */
public class CryptographicException extends Exception
{
    /**
     * Creates the exception with a default message.
     */
    public CryptographicException()
    {
        // Unchecked through the library's Exception base, so callers need not declare it; with no
        // message, getMessage returns null.
        super();
    }

    /**
     * Creates the exception with the given message.
     */
    public CryptographicException(String message)
    {
        super(message);
    }

    /**
     * Creates the exception with the given message and the exception that caused it.
     */
    public CryptographicException(String message, Throwable innerException)
    {
        super(message, innerException);
    }
}
