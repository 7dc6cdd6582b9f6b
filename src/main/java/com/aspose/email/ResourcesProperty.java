package com.aspose.email;

/**
 * RESOURCES property: the equipment or rooms an event needs.
 */
class ResourcesProperty extends SimpleProperty
{
    public ResourcesProperty(ParameterList parameters, String value)
    {
        // The name is always RESOURCES. The value and parameters go to the parent as given.
        super("RESOURCES", parameters, value);
    }
}
