package com.aspose.email;

/**
 * Exception thrown when a parser reaches a state that its state machine does not define.
 */
class InvalidParserStateException extends AsposeException
{
    /**
     * Initializes a new instance with the standard message.
     */
    public InvalidParserStateException()
    {
        super("The parser is in an undefined state.");
    }

    /**
     * Fixed so that Java serialization does not derive the id from the shape of the class.
     */
    private static final long serialVersionUID = 1L;
}
