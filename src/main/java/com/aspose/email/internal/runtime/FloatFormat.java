package com.aspose.email.internal.runtime;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Writes floats as the source language does.
 */
public class FloatFormat
{
    /**
     * Gives the shortest digits that read back as value, with '.' as the decimal point and no
     * trailing zeros ("1", "2.5"), in exponent form ("1E+15", "1E-05") when the exponent is 15 or
     * more or below -5; "NaN", "Infinity" or "-Infinity" for the special values.
     */
    public static String toString(float value)
    {
        if (Float.isNaN(value))
        {
            return "NaN";
        }
        if (Float.isInfinite(value))
        {
            return value > 0 ? "Infinity" : "-Infinity";
        }
        // Covers -0 too, since -0f == 0 is true, so no minus sign is printed for it.
        if (value == 0)
        {
            return "0";
        }
        BigDecimal digits = null;
        // Tries 1, 2, 3 and more significant digits until the rounded value reads back as the same
        // float. For 0.1f, one digit already does, giving "0.1".
        for (int precision = 1; digits == null || digits.floatValue() != value; precision++)
        {
            digits = new BigDecimal(value).round(new MathContext(precision)).stripTrailingZeros();
        }
        // This is the exponent of the leading digit. 2.5 has precision 2 and scale 1, so 0; 1E+15
        // has precision 1 and scale -15, so 15.
        int exponent = digits.precision() - digits.scale() - 1;
        if (exponent >= -5 && exponent < 15)
        {
            return digits.toPlainString();
        }
        // Moves the point so that one digit stands before it: for 1.5E+20 the mantissa is "1.5".
        String mantissa = digits.movePointLeft(exponent).toPlainString();
        String sign = exponent < 0 ? "-" : "+";
        int magnitude = Math.abs(exponent);
        // Pads the exponent to at least two digits, giving "1E-05" rather than "1E-5".
        return mantissa + "E" + sign + (magnitude < 10 ? "0" : "") + magnitude;
    }
}
