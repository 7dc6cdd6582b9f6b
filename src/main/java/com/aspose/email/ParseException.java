package com.aspose.email;

/**
 * Exception thrown when data cannot be decoded or transformed.
 */
class ParseException extends AsposeException
{
    /**
     * Initializes a new instance with a message that describes the failure.
     */
    public ParseException(String message)
    {
        super(message);
    }

    /**
     * Initializes a new instance with a message and the error that caused the failure.
     */
    public ParseException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Fixed serial version of this exception class.
     */
    private static final long serialVersionUID = 1L;
}
