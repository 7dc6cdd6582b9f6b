package com.aspose.email;

/**
 * LOCALITY property: the city of a venue, kept as raw text.
 */
class LocalityProperty extends SimpleProperty
{
    public LocalityProperty(ParameterList parameters, String value)
    {
        // The property name is fixed; callers supply only parameters and value.
        super("LOCALITY", parameters, value);
    }
}
