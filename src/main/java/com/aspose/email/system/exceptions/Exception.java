package com.aspose.email.system.exceptions;

/**
 * The base of the library's unchecked exceptions; it carries a message and an optional cause.
 */
public class Exception extends RuntimeException
{
    /**
     * Creates the exception with no message.
     */
    public Exception()
    {
        // Extending RuntimeException keeps every subclass unchecked. Inside this package the name
        // hides java.lang.Exception.
        super();
    }

    /**
     * Creates the exception with the given message.
     */
    public Exception(String message)
    {
        super(message);
    }

    /**
     * Creates the exception with the given message and the exception that caused it.
     */
    public Exception(String message, Throwable innerException)
    {
        super(message, innerException);
    }
}
