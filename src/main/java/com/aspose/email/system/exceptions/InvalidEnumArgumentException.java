package com.aspose.email.system.exceptions;

/**
 * Thrown when an enumeration value passed as an argument is not defined.
 */
public class InvalidEnumArgumentException extends ArgumentException
{
    /**
     * Creates the exception with the given message.
     */
    public InvalidEnumArgumentException(String message)
    {
        // No argument name is passed, so the message gets no suffix.
        super(message);
    }
}
