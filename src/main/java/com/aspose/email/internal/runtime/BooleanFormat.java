package com.aspose.email.internal.runtime;

/**
 * Writes booleans as the source language does.
 */
public class BooleanFormat
{
    /**
     * Gives "True" or "False".
     */
    public static String toString(boolean value)
    {
        // Capitalized, unlike the "true" and "false" of Java's Boolean.toString.
        return value ? "True" : "False";
    }
}
