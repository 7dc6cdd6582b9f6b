package com.aspose.email;

/**
 * A property of any name kept as text, used for X- and unknown names.
 */
class ValueProperty extends SimpleProperty
{
    public ValueProperty(String name)
    {
        super(name);
    }

    /**
     * Any name is accepted, so X- and unknown properties keep their name.
     */
    public ValueProperty(String name, ParameterList parameters, String value)
    {
        super(name, parameters, value);
    }
}
