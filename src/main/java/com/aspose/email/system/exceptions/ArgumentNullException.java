package com.aspose.email.system.exceptions;

/**
 * Thrown when a null reference is passed to a method that does not accept it.
 */
public class ArgumentNullException extends ArgumentException
{
    /**
     * Creates the exception for the named argument.
     */
    public ArgumentNullException(String paramName)
    {
        // The name comes first here and the message second; super takes them in the other order.
        this(paramName, "Value cannot be null.");
    }

    /**
     * Creates the exception for the named argument with the given message.
     */
    public ArgumentNullException(String paramName, String message)
    {
        super(message, paramName);
    }
}
