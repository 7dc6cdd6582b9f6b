package com.aspose.email;

/**
 * DESCRIPTION property: the full text of a component.
 */
class DescriptionProperty extends SimpleProperty
{
    public DescriptionProperty(String value)
    {
        // Same as the two-argument form with null parameters.
        super("DESCRIPTION", null, value);
    }

    public DescriptionProperty(ParameterList parameters, String value)
    {
        super("DESCRIPTION", parameters, value);
    }
}
