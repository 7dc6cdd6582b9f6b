package com.aspose.email;

/**
 * EXTENDED-ADDRESS property: the extra line of a venue's street address, kept as raw text.
 */
class ExtendedAddressProperty extends SimpleProperty
{
    public ExtendedAddressProperty(ParameterList parameters, String value)
    {
        // The property name is fixed; the parameters and the text go to the base unchanged.
        super("EXTENDED-ADDRESS", parameters, value);
    }
}
