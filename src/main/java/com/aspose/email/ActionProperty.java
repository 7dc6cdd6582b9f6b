/*
 * Builds ACTION properties, either parsed with parameters and a value or as the shared constants
 * AUDIO and DISPLAY, which are built with null parameters.
 */
package com.aspose.email;

/**
 * ACTION property: what an alarm does.
 */
class ActionProperty extends SimpleProperty
{
    public static final ActionProperty AUDIO = new ActionProperty("AUDIO");
    public static final ActionProperty DISPLAY = new ActionProperty("DISPLAY");

    public ActionProperty(ParameterList parameters, String value)
    {
        super("ACTION", parameters, value);
    }

    private ActionProperty(String value)
    {
        super("ACTION", null, value);
    }
}
