package com.aspose.email.internal.globalization;

/**
 * The culture that text comparisons and number parsing use when the caller names none.
 */
public class Charsets
{
    /**
     * Gets the current culture.
     */
    public static CultureInfo defaultCharset()
    {
        // Read on each call, so a changed default locale applies at once.
        return CultureInfo.getCurrentCulture();
    }
}
