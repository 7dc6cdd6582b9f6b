package com.aspose.email.internal.types;

/**
 * Casts and numeric conversions; see the runtime package's Operators.
 */
public class TypeConverter extends com.aspose.email.internal.runtime.Operators
{
    /**
     * Casts a long to int, keeping its low 32 bits.
     */
    public static int toInt32(long value)
    {
        // Keeps the low 32 bits: 4294967297L (2^32 + 1) becomes 1, and 2147483648L becomes
        // -2147483648.
        return (int) value;
    }
}
