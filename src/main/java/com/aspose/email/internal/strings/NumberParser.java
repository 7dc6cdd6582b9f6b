package com.aspose.email.internal.strings;

/**
 * The same helper as {@link com.aspose.email.internal.lang.NumberParser}, for the files that import it from here.
 */
public class NumberParser extends com.aspose.email.internal.lang.NumberParser
{
}
