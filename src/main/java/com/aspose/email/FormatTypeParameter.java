package com.aspose.email;

/**
 * FMTTYPE parameter: the media type of a value.
 */
class FormatTypeParameter extends FormatTypeProperty
{
    /**
     * The value goes to FormatTypeProperty unchanged.
     */
    public FormatTypeParameter(String value)
    {
        super(value);
    }
}
