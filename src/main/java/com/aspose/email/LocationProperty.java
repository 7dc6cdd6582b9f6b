package com.aspose.email;

/**
 * LOCATION property: where an event takes place.
 */
class LocationProperty extends SimpleProperty
{
    public LocationProperty(String value)
    {
        // Same as the two-argument form, with a null parameter list.
        super("LOCATION", null, value);
    }

    public LocationProperty(ParameterList parameters, String value)
    {
        super("LOCATION", parameters, value);
    }
}
