package com.aspose.email.internal.globalization;

/**
 * The cultures that formatting and parsing take as their format providers.
 */
public class FormatProviders
{
    /**
     * Gets the current culture.
     */
    public static CultureInfo getDefault()
    {
        // Follows the platform's formatting locale on each call.
        return CultureInfo.getCurrentCulture();
    }

    /**
     * Gets the invariant culture.
     */
    public static CultureInfo invariant()
    {
        // The same shared invariant instance each time.
        return CultureInfo.getInvariantCulture();
    }
}
