package com.aspose.email;

/**
 * PRODID property: the product that made the calendar.
 */
class ProdidProperty extends SimpleProperty
{
    public ProdidProperty(String value)
    {
        super("PRODID", null, value);
    }

    public ProdidProperty(ParameterList parameters, String value)
    {
        super("PRODID", parameters, value);
    }
}
