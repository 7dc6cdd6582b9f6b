package com.aspose.email.internal.a;

/**
 * Math helpers.
 */
public class aw
{
    /**
     * Returns the smaller of two values.
     */
    public static long a(long x, long y)
    {
        return Math.min(x, y);
    }
}
