package com.aspose.email;

/**
 * UID property: the unique id of a component.
 */
class UidProperty extends SimpleProperty
{
    public UidProperty(String value)
    {
        // Both constructors fix the property name to "UID".
        super("UID", null, value);
    }

    public UidProperty(ParameterList parameters, String value)
    {
        super("UID", parameters, value);
    }
}
