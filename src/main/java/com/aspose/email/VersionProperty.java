/*
 * Holds the iCalendar VERSION line, with two shared instances carrying 2.0.
 */
package com.aspose.email;

/**
 * VERSION property: the iCalendar version, 2.0.
 */
class VersionProperty extends SimpleProperty
{
    /**
     * CURRENT and DEFAULT are distinct objects with equal values.
     */
    public static final VersionProperty CURRENT = new VersionProperty("2.0");
    public static final VersionProperty DEFAULT = new VersionProperty("2.0");

    public VersionProperty(ParameterList parameters, String value)
    {
        super("VERSION", parameters, value);
    }

    private VersionProperty(String value)
    {
        super("VERSION", null, value);
    }
}
