package com.aspose.email.internal.a;

import com.aspose.email.internal.core.StringUtil;

/**
 * String helpers.
 */
public class am
{
    /**
     * The empty string.
     */
    public static final String a = "";

    /**
     * Tells whether the string is null or empty.
     */
    public static boolean a(String value)
    {
        return StringUtil.isNullOrEmpty(value);
    }

    /**
     * Replaces the "{0}"-style items of the format with the arguments.
     */
    public static String a(String format, Object[] args)
    {
        return StringUtil.format(format, args);
    }

    /**
     * Copies count characters of the source from sourceIndex into the destination at
     * destinationIndex.
     */
    public static void a(String source, int sourceIndex, char[] destination, int destinationIndex, int count)
    {
        StringUtil.copyTo(source, sourceIndex, destination, destinationIndex, count);
    }

    /**
     * Tells whether two strings are equal, character by character; two nulls are equal.
     */
    public static boolean e(String a, String b)
    {
        return StringUtil.equals(a, b);
    }

    /**
     * Compares two strings with a StringComparison value (3 is invariant culture, ignoring case);
     * null sorts first.
     */
    public static int e(String a, String b, short comparison)
    {
        return StringUtil.compare(a, b, comparison);
    }
}
