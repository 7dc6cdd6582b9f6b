package com.aspose.email.internal.lang;

/**
 * The same helper as {@link com.aspose.email.internal.core.StringComparer}, for the files that import it from here.
 */
public class StringComparer extends com.aspose.email.internal.core.StringComparer
{
}
