package com.aspose.email.internal.lang;

/**
 * The same helper as {@link com.aspose.email.internal.core.StringComparer}, for the files that call it by this name.
 */
public class StringComparers extends com.aspose.email.internal.core.StringComparer
{
}
