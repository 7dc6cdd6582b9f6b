/*
 * Holds an iCalendar TRANSP property; the two shared constants carry the values TRANSPARENT and
 * OPAQUE, and both constructors fix the property name to TRANSP.
 */
package com.aspose.email;

/**
 * TRANSP property: whether an event blocks time.
 */
class TransparencyValue extends SimpleProperty
{
    public static final TransparencyValue TRANSPARENT = new TransparencyValue("TRANSPARENT");
    public static final TransparencyValue OPAQUE = new TransparencyValue("OPAQUE");

    public TransparencyValue(String value)
    {
        super("TRANSP", null, value);
    }

    public TransparencyValue(ParameterList parameters, String value)
    {
        super("TRANSP", parameters, value);
    }
}
