package com.aspose.email;

/**
 * COMMENT property: a comment to the calendar user.
 */
class CommentProperty extends SimpleProperty
{
    public CommentProperty(String value)
    {
        // No parameters are given, and the value is passed on as is.
        super("COMMENT", null, value);
    }

    public CommentProperty(ParameterList parameters, String value)
    {
        super("COMMENT", parameters, value);
    }
}
