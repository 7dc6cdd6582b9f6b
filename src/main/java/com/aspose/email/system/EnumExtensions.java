package com.aspose.email.system;

/**
 * Writes values of the registered enumeration classes as text.
 */
public final class EnumExtensions
{
    private EnumExtensions()
    {
    }

    /**
     * Returns the name of the constant of the value; for a flags enumeration a value that no
     * constant matches is written as its flags' names separated by ", "; any other value as its
     * number.
     */
    public static String toString(Class<?> enumType, long value)
    {
        // Throws ArgumentException when the class never registered as an enumeration.
        return Enum.format(enumType, value);
    }
}
