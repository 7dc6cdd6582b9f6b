package com.aspose.email;

/**
 * An error in a template, with the line and column where it was found.
 */
public class TemplateException extends com.aspose.email.system.exceptions.Exception
{
    /**
     * Kept as given, with no range check; whether they count from 0 or 1 is up to the code that
     * throws.
     */
    private final int line;
    private final int column;

    /**
     * Initializes a new instance of the TemplateException class.
     *
     * @param message The message that describes the error.
     * @param line The line of the template where the error was found.
     * @param column The column of the template where the error was found.
     */
    public TemplateException(String message, int line, int column)
    {
        // The message goes to the base exception; line and column are held only here.
        super(message);
        this.line = line;
        this.column = column;
    }

    /**
     * Gets the line of the template where the error was found.
     */
    public int getLine()
    {
        return line;
    }

    /**
     * Gets the column of the template where the error was found.
     */
    public int getColumn()
    {
        return column;
    }
}
