package com.aspose.email.internal.strings;

/**
 * The same helper as {@link com.aspose.email.internal.core.LongConverter}, for the files that call it by this name.
 */
public class LongExtensions extends com.aspose.email.internal.core.LongConverter
{
}
