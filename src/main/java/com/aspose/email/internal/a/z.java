package com.aspose.email.internal.a;

/**
 * Number to text conversions.
 */
public class z
{
    /**
     * Returns the decimal text of the value.
     */
    public static String b(int value)
    {
        return Integer.toString(value);
    }
}
