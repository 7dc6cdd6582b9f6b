package com.aspose.email;

/**
 * LOCATION-TYPE property: the kind of a venue, kept as raw text.
 */
class LocationTypeProperty extends SimpleProperty
{
    public LocationTypeProperty(ParameterList parameters, String value)
    {
        // The property name is fixed; callers supply only parameters and value.
        super("LOCATION-TYPE", parameters, value);
    }
}
