/*
 * Gives the STATUS property a public constructor for parsed text and four shared instances. Those
 * instances go through the private constructor, which passes a null parameter list.
 */
package com.aspose.email;

/**
 * STATUS property: the overall status of a component.
 */
class StatusProperty extends SimpleProperty
{
    public static final StatusProperty TENTATIVE = new StatusProperty("TENTATIVE");
    public static final StatusProperty CONFIRMED = new StatusProperty("CONFIRMED");
    public static final StatusProperty CANCELLED = new StatusProperty("CANCELLED");
    public static final StatusProperty DEFAULT = new StatusProperty("NEEDS-ACTION");

    /**
     * Keeps the text as given; it is not checked against the four shared values.
     */
    public StatusProperty(ParameterList parameters, String value)
    {
        super("STATUS", parameters, value);
    }

    private StatusProperty(String value)
    {
        super("STATUS", null, value);
    }
}
