package com.aspose.email.internal.globalization;

/**
 * Finds cultures by Windows locale id.
 */
public class LocaleInfo
{
    /**
     * Gets the culture of the given locale id; throws ArgumentException when the id is not one of
     * a known culture.
     */
    public static CultureInfo fromId(int lcid)
    {
        // Only ids in the table pass; 4096, the custom id, throws.
        return new CultureInfo(lcid);
    }
}
