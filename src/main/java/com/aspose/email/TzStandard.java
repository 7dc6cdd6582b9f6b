package com.aspose.email;

/**
 * STANDARD observance built from a zone's own rules.
 */
class TzStandard extends StandardComponent
{
    public TzStandard(PropertyList properties)
    {
        // Takes the observance's properties as given and adds nothing.
        super(properties);
    }
}
