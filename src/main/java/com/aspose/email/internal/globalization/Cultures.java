package com.aspose.email.internal.globalization;

/**
 * The cultures that formatting and comparing use.
 */
public class Cultures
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
    public static CultureInfo getInvariant()
    {
        // All three invariant getters return the same shared instance.
        return CultureInfo.getInvariantCulture();
    }

    /**
     * Gets the invariant culture.
     */
    public static CultureInfo getInvariantCulture()
    {
        return CultureInfo.getInvariantCulture();
    }
}
