package com.aspose.email.system.exceptions;

/**
 * Thrown when a data stream is in an invalid format.
 */
public class InvalidDataException extends Exception
{
    /**
     * Creates the exception with a default message.
     */
    public InvalidDataException()
    {
        // Unchecked; no constructor here takes a cause.
        super();
    }

    /**
     * Creates the exception with the given message.
     */
    public InvalidDataException(String message)
    {
        super(message);
    }
}
