package com.aspose.email;

/**
 * RELATED-TO property: the UID of a related component.
 */
class RelatedToProperty extends SimpleProperty
{
    public RelatedToProperty(String value)
    {
        // No parameters: null is passed for the parameter list.
        super("RELATED-TO", null, value);
    }

    public RelatedToProperty(ParameterList parameters, String value)
    {
        super("RELATED-TO", parameters, value);
    }
}
