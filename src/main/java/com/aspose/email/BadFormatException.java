package com.aspose.email;

/**
 * Exception thrown if the data format is incorrect.
 */
class BadFormatException extends AsposeException
{
    /// <summary>
    /// Initializes a new instance of the <see cref="BadFormatException"/> class.
    /// </summary>
    /// <param name="message">A message that describes the exception.</param>
    public BadFormatException(String message)
    {
        // The message is passed unchanged to the base exception.
        super(message);
    }
    
    private static final long serialVersionUID = 1L;
}
