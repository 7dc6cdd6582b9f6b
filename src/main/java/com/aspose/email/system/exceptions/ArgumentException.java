package com.aspose.email.system.exceptions;

/**
 * Thrown when an argument passed to a method is not valid.
 */
public class ArgumentException extends Exception
{
    /**
     * Creates the exception with a default message.
     */
    public ArgumentException()
    {
        this("Value does not fall within the expected range.");
    }

    /**
     * Creates the exception with the given message.
     */
    public ArgumentException(String message)
    {
        super(message);
    }

    /**
     * Creates the exception with the given message and the name of the argument at fault.
     */
    public ArgumentException(String message, String paramName)
    {
        // Unlike ArgumentNullException, this constructor takes the message first and the argument
        // name second.
        super(withParam(message, paramName));
    }

    /**
     * Creates the exception with the given message and the exception that caused it.
     */
    public ArgumentException(String message, Throwable innerException)
    {
        super(message, innerException);
    }

    /**
     * "Bad." with "x" gives "Bad. (Parameter 'x')"; a null or empty name leaves the message as it
     * is.
     */
    static String withParam(String message, String paramName)
    {
        if (paramName == null || paramName.length() == 0)
        {
            return message;
        }
        return message + " (Parameter '" + paramName + "')";
    }
}
