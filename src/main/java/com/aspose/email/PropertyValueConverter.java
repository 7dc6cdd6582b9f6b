package com.aspose.email;

/**
 * Converts property values into text: escaped for HTML, or the text of a WebDAV property element.
 */
final class PropertyValueConverter
{
    private PropertyValueConverter()
    {
    }

    /**
     * Replaces the chars that are markup in HTML with their entities.
     */
    static String escapeHtml(String text)
    {
        return HtmlText.encode(text);
    }

    /**
     * Same as escapeHtml.
     */
    static String encode(String text)
    {
        return escapeHtml(text);
    }

    /**
     * Gets the text of a WebDAV property element without the white space around it (XML
     * indentation); null stays null.
     */
    static String toText(String value)
    {
        return value == null ? null : value.trim();
    }

    /**
     * Same as toText.
     */
    static String asString(String value)
    {
        return toText(value);
    }

    /**
     * Same as toText.
     */
    static String convert(String value)
    {
        return toText(value);
    }
}
