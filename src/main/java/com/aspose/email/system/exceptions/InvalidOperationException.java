package com.aspose.email.system.exceptions;

/**
 * Thrown when a call is not valid for the object's current state.
 */
public class InvalidOperationException extends Exception
{
    /**
     * Creates the exception with a default message.
     */
    public InvalidOperationException()
    {
        // Base of ObjectDisposedException, so catching this also catches calls on a closed
        // FileStream.
        super();
    }

    /**
     * Creates the exception with the given message.
     */
    public InvalidOperationException(String message)
    {
        super(message);
    }

    /**
     * Creates the exception with the given message and the exception that caused it.
     */
    public InvalidOperationException(String message, Throwable innerException)
    {
        super(message, innerException);
    }
}
