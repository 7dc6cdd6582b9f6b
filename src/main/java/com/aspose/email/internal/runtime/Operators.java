package com.aspose.email.internal.runtime;

import com.aspose.email.internal.core.Decimal;
import com.aspose.email.system.Array;
import com.aspose.email.system.DateTime;

/**
 * Type tests, casts, boxing and numeric conversions as the ported code writes them.
 * <p>
 * A numeric conversion takes the value and the type code of the value's own type: 3 boolean,
 * 4 char, 5 signed byte, 6 unsigned byte, 7 short, 8 unsigned short, 9 int, 10 unsigned int,
 * 11 long, 12 unsigned long, 13 float, 14 double, 15 decimal. The code tells how the stored bits
 * read (a byte with code 6 is 0 to 255). The conversions cast as the source language does:
 * fractions are cut off and wider integers are cut to the low bits; only convert rounds.
 * <p>
 * For a Java array type, the type tests and casts take a system Array as the Java array it
 * holds.
 */
public class Operators
{
    /**
     * Gets whether value is an instance of type; a primitive type stands for its wrapper, and null
     * is an instance of no type.
     */
    public static boolean isInstance(Object value, Class<?> type)
    {
        return value != null && wrap(type).isInstance(unwrap(value, type));
    }

    /**
     * Gets whether value is an instance of type, as isInstance does.
     */
    public static boolean isInstanceOf(Object value, Class<?> type)
    {
        return isInstance(value, type);
    }

    /**
     * Gets whether value is an instance of type, as isInstance does.
     */
    public static boolean is(Object value, Class<?> type)
    {
        return isInstance(value, type);
    }

    /**
     * Returns value as the given type when it is an instance of it, else null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T as(Object value, Class<T> type)
    {
        return isInstance(value, type) ? (T) unwrap(value, type) : null;
    }

    /**
     * Returns value as the given type when it is an instance of it, else null.
     */
    public static <T> T safeCast(Object value, Class<T> type)
    {
        return as(value, type);
    }

    /**
     * Returns value as the given type when it is an instance of it, else null.
     */
    public static <T> T tryCast(Object value, Class<T> type)
    {
        return as(value, type);
    }

    /**
     * Returns value as the given type when it is an instance of it, else null.
     */
    public static <T> T castAs(Object value, Class<T> type)
    {
        return as(value, type);
    }

    /**
     * Returns value as the given type when it is an instance of it, else null.
     */
    public static <T> T asType(Object value, Class<T> type)
    {
        return as(value, type);
    }

    /**
     * Returns value as the given type when it is an instance of it, else null.
     */
    public static <T> T castOrNull(Object value, Class<T> type)
    {
        return as(value, type);
    }

    /**
     * Casts value to the given type (a primitive type stands for its wrapper, so this also
     * unboxes). Null stays null; a value of another type throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value, Class<T> type)
    {
        return (T) wrap(type).cast(unwrap(value, type));
    }

    /**
     * Casts value to the given type, as cast does.
     */
    public static <T> T castTo(Object value, Class<T> type)
    {
        return cast(value, type);
    }

    /**
     * Unboxes value to the wrapper of the given primitive type, as cast does.
     */
    public static <T> T unbox(Object value, Class<T> type)
    {
        return cast(value, type);
    }

    /**
     * Unboxes value to the wrapper of the given primitive type, as cast does.
     */
    public static <T> T unboxing(Object value, Class<T> type)
    {
        return cast(value, type);
    }

    /**
     * Gets the type object of a class.
     */
    public static <T> Class<T> typeOf(Class<T> type)
    {
        return type;
    }

    /**
     * Returns value, or fallback when value is null.
     */
    public static <T> T coalesce(T value, T fallback)
    {
        return value != null ? value : fallback;
    }

    /**
     * Registers the factory that makes default instances of the given type.
     */
    public static void registerFactory(Class<?> type, ObjectFactory factory)
    {
        ObjectFactory.register(type, factory);
    }

    /**
     * Boxes a byte.
     */
    public static Byte box(byte value)
    {
        return Byte.valueOf(value);
    }

    /**
     * Boxes a char.
     */
    public static Character box(char value)
    {
        return Character.valueOf(value);
    }

    /**
     * Boxes an int.
     */
    public static Integer box(int value)
    {
        return Integer.valueOf(value);
    }

    /**
     * Boxes a long.
     */
    public static Long box(long value)
    {
        return Long.valueOf(value);
    }

    /**
     * Boxes a double.
     */
    public static Double box(double value)
    {
        return Double.valueOf(value);
    }

    /**
     * Boxes a boolean.
     */
    public static Boolean box(boolean value)
    {
        return Boolean.valueOf(value);
    }

    /**
     * Boxes a date: the box holds a copy, so later changes to value do not show in it.
     */
    public static Object boxValue(DateTime value)
    {
        return value == null ? null : value.Clone();
    }

    /**
     * Casts a number to int.
     */
    public static int cast(Object value, int typeCode)
    {
        return (int) integral(value, typeCode);
    }

    /**
     * Casts a number to int.
     */
    public static int castToInt(Object value, int typeCode)
    {
        return (int) integral(value, typeCode);
    }

    /**
     * Casts a number to int.
     */
    public static int castToInt32(Object value, int typeCode)
    {
        return (int) integral(value, typeCode);
    }

    /**
     * Casts a number to int.
     */
    public static int toInt(Object value, int typeCode)
    {
        return (int) integral(value, typeCode);
    }

    /**
     * Casts a number to int.
     */
    public static int toInt32(Object value, int typeCode)
    {
        return (int) integral(value, typeCode);
    }

    /**
     * Casts a number to long.
     */
    public static long castToLong(Object value, int typeCode)
    {
        return integral(value, typeCode);
    }

    /**
     * Casts a number to long.
     */
    public static long toLong(Object value, int typeCode)
    {
        return integral(value, typeCode);
    }

    /**
     * Casts a number to long.
     */
    public static long toInt64(Object value, int typeCode)
    {
        return integral(value, typeCode);
    }

    /**
     * Casts a number to an unsigned int, held in a long (0 to 4294967295).
     */
    public static long toUInt32(Object value, int typeCode)
    {
        return integral(value, typeCode) & 0xFFFFFFFFL;
    }

    /**
     * Casts a number to an unsigned short, held in an int (0 to 65535).
     */
    public static int toUInt16(Object value, int typeCode)
    {
        return (int) (integral(value, typeCode) & 0xFFFFL);
    }

    /**
     * Casts a number to a byte (its low eight bits).
     */
    public static byte toByte(Object value, int typeCode)
    {
        return (byte) integral(value, typeCode);
    }

    /**
     * Converts an integral number to a decimal.
     */
    public static Decimal toDecimal(Object value, int typeCode)
    {
        return Decimal.fromInt64(integral(value, typeCode));
    }

    /**
     * Converts a number to int, rounding a fraction to the nearest integer (a half to the even
     * one).
     */
    public static int convert(Object value, int typeCode)
    {
        if (typeCode == 13 || typeCode == 14)
        {
            return (int) Math.rint(((Number) value).doubleValue());
        }
        if (typeCode == 15)
        {
            return ((Decimal) value).getValue().setScale(0, java.math.RoundingMode.HALF_EVEN).intValue();
        }
        return (int) integral(value, typeCode);
    }

    private static long integral(Object value, int typeCode)
    {
        switch (typeCode)
        {
            case 3:
                return ((Boolean) value).booleanValue() ? 1L : 0L;
            case 4:
                return ((Character) value).charValue();
            case 6:
                return ((Number) value).longValue() & 0xFFL;
            case 8:
                return ((Number) value).longValue() & 0xFFFFL;
            case 10:
                return ((Number) value).longValue() & 0xFFFFFFFFL;
            case 13:
            case 14:
                return (long) ((Number) value).doubleValue();
            case 15:
                return Decimal.toInt64((Decimal) value);
            default:
                return ((Number) value).longValue();
        }
    }

    private static Object unwrap(Object value, Class<?> type)
    {
        return value instanceof Array && type.isArray() ? Array.unboxing((Array) value) : value;
    }

    private static Class<?> wrap(Class<?> type)
    {
        if (!type.isPrimitive())
        {
            return type;
        }
        if (type == int.class)
        {
            return Integer.class;
        }
        if (type == long.class)
        {
            return Long.class;
        }
        if (type == boolean.class)
        {
            return Boolean.class;
        }
        if (type == double.class)
        {
            return Double.class;
        }
        if (type == byte.class)
        {
            return Byte.class;
        }
        if (type == short.class)
        {
            return Short.class;
        }
        if (type == char.class)
        {
            return Character.class;
        }
        return type == float.class ? Float.class : Void.class;
    }
}
