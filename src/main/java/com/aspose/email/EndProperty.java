package com.aspose.email;

/**
 * END line that closes a component; the value is the component name.
 */
class EndProperty extends SimpleProperty
{
    public EndProperty(String value)
    {
        // An END line carries no parameters, so the parameter list is null.
        super("END", null, value);
    }
}
