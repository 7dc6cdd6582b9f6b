package com.aspose.email;

/**
 * Kinds of the node an XML cursor stands on, with the usual numbering.
 */
final class XmlNodeType
{
    /** An element start tag. */
    public static final int Element = 1;

    /** The text content of a node. */
    public static final int Text = 3;

    /**
     * Only constants, and the private constructor prevents instances.
     */
    private XmlNodeType()
    {
    }
}
