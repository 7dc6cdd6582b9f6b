package com.aspose.email.internal.boxing;

import com.aspose.email.system.DateTime;

/**
 * Boxes values (see the runtime package's Operators.box) and registers the factories of value
 * types.
 */
public class Boxing extends com.aspose.email.internal.runtime.TypeUtil
{
    /**
     * Boxes a long.
     */
    public static Long boxLong(long value)
    {
        // Long.valueOf may return a shared cached box for small values, so boxes must not be
        // compared with ==.
        return Long.valueOf(value);
    }

    /**
     * Boxes a date: the box holds a copy, so later changes to value do not show in it.
     */
    public static Object boxDateTime(DateTime value)
    {
        return boxValue(value);
    }
}
