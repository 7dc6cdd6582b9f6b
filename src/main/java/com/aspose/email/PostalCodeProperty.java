package com.aspose.email;

/**
 * POSTAL-CODE property: the postal code of a venue, kept as raw text.
 */
class PostalCodeProperty extends SimpleProperty
{
    public PostalCodeProperty(ParameterList parameters, String value)
    {
        super("POSTAL-CODE", parameters, value);
    }
}
