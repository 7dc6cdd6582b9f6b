package com.aspose.email.internal.globalization;

/**
 * The kinds of cultures that CultureInfo.getCultures lists.
 */
public class CultureTypes
{
    /**
     * All cultures: the neutral ones (1), the specific ones (2) and the installed ones (4).
     */
    public static final int ALL_CULTURES = 7;
}
