package com.aspose.email;

/**
 * The library's base exception: an unchecked exception with a message and an optional cause.
 */
class AsposeException extends RuntimeException
{
    /**
     * Initializes a new instance with a message that describes the error.
     */
    public AsposeException(String message)
    {
        // The exception is unchecked, so callers are not forced to catch it.
        super(message);
    }

    /**
     * Initializes a new instance with a message and the exception that caused this one.
     */
    public AsposeException(String message, Throwable cause)
    {
        // The cause is kept and can be read back through getCause.
        super(message, cause);
    }

    private static final long serialVersionUID = 1L;
}
