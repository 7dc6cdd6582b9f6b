package com.aspose.email;

/**
 * Exception thrown when the format of the data is not one the library reads or writes.
 */
class FormatNotSupportedException extends AsposeException
{
    /**
     * Initializes a new instance with a message that names the problem.
     */
    public FormatNotSupportedException(String message)
    {
        super(message);
    }

    private static final long serialVersionUID = 1L;
}
