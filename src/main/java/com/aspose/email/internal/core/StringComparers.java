package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.lang.StringComparers}, for the files that import it from here.
 */
public class StringComparers extends com.aspose.email.internal.lang.StringComparers
{
}
