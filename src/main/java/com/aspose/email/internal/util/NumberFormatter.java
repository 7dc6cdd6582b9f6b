package com.aspose.email.internal.util;

/**
 * The same helper as {@link com.aspose.email.internal.core.NumberFormatter}, for the files that import it from here.
 */
public class NumberFormatter extends com.aspose.email.internal.core.NumberFormatter
{
}
