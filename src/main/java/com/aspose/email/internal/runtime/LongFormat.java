package com.aspose.email.internal.runtime;

/**
 * Writes longs as the source language does.
 */
public class LongFormat
{
    /**
     * Gives the decimal digits of value, with a leading '-' when it is negative.
     */
    public static String toString(long value)
    {
        // Long.toString uses plain ASCII digits with no group separators, whatever the default
        // locale.
        return Long.toString(value);
    }
}
