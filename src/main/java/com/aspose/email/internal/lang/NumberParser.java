package com.aspose.email.internal.lang;

/**
 * The same helper as {@link com.aspose.email.internal.core.LongConverter}, for the files that call it by this name.
 */
public class NumberParser extends com.aspose.email.internal.core.LongConverter
{
}
