package com.aspose.email;

/**
 * Converts property values into text for HTML.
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

    static String encode(String text)
    {
        return escapeHtml(text);
    }
}
