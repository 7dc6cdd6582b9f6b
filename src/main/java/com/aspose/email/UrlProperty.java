package com.aspose.email;

/**
 * URL property: a URI tied to a component; written without text escaping.
 */
class UrlProperty extends SimpleProperty
{
    public UrlProperty(ParameterList parameters, String value)
    {
        super("URL", parameters, value);
        // Turned off so the URI is written without text escaping.
        setEnabled(false);
    }
}
