package com.aspose.email;

/**
 * A property of a document node: the style it gives the node.
 */
class TextProperty
{
    private final Style style;

    TextProperty(Style style)
    {
        // Kept as given; null is not checked.
        this.style = style;
    }

    /**
     * Gets the style.
     */
    final Style getStyle()
    {
        return style;
    }
}
