package com.aspose.email;

/**
 * REGION property: the region (state, province) of a venue, kept as raw text.
 */
class RegionProperty extends SimpleProperty
{
    public RegionProperty(ParameterList parameters, String value)
    {
        // The name is always REGION. The parameters and text go to the parent as given.
        super("REGION", parameters, value);
    }
}
