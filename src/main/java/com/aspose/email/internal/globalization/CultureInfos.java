package com.aspose.email.internal.globalization;

/**
 * The cultures that formatting uses.
 */
public class CultureInfos
{
    /**
     * Gets the invariant culture.
     */
    public static CultureInfo getInvariant()
    {
        // The same shared instance as CultureInfo.getInvariantCulture, never a new object.
        return CultureInfo.getInvariantCulture();
    }
}
