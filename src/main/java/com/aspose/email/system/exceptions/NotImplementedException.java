package com.aspose.email.system.exceptions;

/**
 * Thrown when an operation has no implementation.
 */
public class NotImplementedException extends Exception
{
    /**
     * Creates the exception with a default message.
     */
    public NotImplementedException()
    {
        // Unchecked, and no constructor here takes a cause.
        super();
    }

    /**
     * Creates the exception with the given message.
     */
    public NotImplementedException(String message)
    {
        super(message);
    }
}
