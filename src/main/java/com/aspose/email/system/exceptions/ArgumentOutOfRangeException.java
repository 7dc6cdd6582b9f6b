package com.aspose.email.system.exceptions;

/**
 * Thrown when an argument is outside the range of allowed values.
 */
public class ArgumentOutOfRangeException extends ArgumentException
{
    /**
     * Creates the exception with a default message.
     */
    public ArgumentOutOfRangeException()
    {
        // A null name means the default message carries no parameter suffix.
        this(null);
    }

    /**
     * Creates the exception for the named argument.
     */
    public ArgumentOutOfRangeException(String paramName)
    {
        this(paramName, "Specified argument was out of the range of valid values.");
    }

    /**
     * Creates the exception for the named argument with the given message.
     */
    public ArgumentOutOfRangeException(String paramName, String message)
    {
        // Passed to ArgumentException as message first, name second.
        super(message, paramName);
    }
}
