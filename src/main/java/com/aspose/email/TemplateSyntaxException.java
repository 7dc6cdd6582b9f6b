package com.aspose.email;

/**
 * A template text that cannot be read: a bad character, token or tag.
 */
public class TemplateSyntaxException extends TemplateException
{
    /**
     * Character offset from the start of the template text, or -1 when only the line and column
     * are known.
     */
    private final int position;

    /**
     * Initializes a new instance of the TemplateSyntaxException class.
     *
     * @param message The message that describes the error.
     * @param line The line of the template where the error was found.
     * @param column The column of the template where the error was found.
     */
    public TemplateSyntaxException(String message, int line, int column)
    {
        // -1 marks the offset as unknown. getPosition returns it as is, so callers must test for
        // it before using it as an index.
        this(message, line, column, -1);
    }

    /**
     * Initializes a new instance of the TemplateSyntaxException class.
     *
     * @param message The message that describes the error.
     * @param line The line of the template where the error was found.
     * @param column The column of the template where the error was found.
     * @param position The offset of the error from the start of the template text, or -1.
     */
    public TemplateSyntaxException(String message, int line, int column, int position)
    {
        super(message, line, column);
        this.position = position;
    }

    /**
     * Gets the offset of the error from the start of the template text, or -1 when not known.
     */
    public int getPosition()
    {
        return position;
    }
}
