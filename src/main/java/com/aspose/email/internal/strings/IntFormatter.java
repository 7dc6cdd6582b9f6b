package com.aspose.email.internal.strings;

/**
 * The same helper as {@link com.aspose.email.internal.core.IntFormatter}, for the files that import it from here.
 */
public class IntFormatter extends com.aspose.email.internal.core.IntFormatter
{
}
