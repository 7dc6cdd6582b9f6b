package com.aspose.email.internal.a;

/**
 * Object equality helpers.
 */
public class ad
{
    /**
     * Tells whether two objects are equal: the same object, or both non-null and equal by the
     * first one's equals.
     */
    public static boolean a(Object x, Object y)
    {
        return x == y || (x != null && y != null && x.equals(y));
    }

    /**
     * Tells whether two references point to the same object.
     */
    public static boolean b(Object x, Object y)
    {
        return x == y;
    }
}
