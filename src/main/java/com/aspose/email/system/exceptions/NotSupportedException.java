package com.aspose.email.system.exceptions;

/**
 * Thrown when an operation is not supported by the object.
 */
public class NotSupportedException extends Exception
{
    /**
     * Creates the exception with a default message.
     */
    public NotSupportedException()
    {
        // FileStream throws this for reads or writes that its access does not allow.
        super();
    }

    /**
     * Creates the exception with the given message.
     */
    public NotSupportedException(String message)
    {
        super(message);
    }
}
