package com.aspose.email.internal.lang;

/**
 * The same helper as {@link com.aspose.email.internal.strings.NumberConverter}, for the files that call it by this name.
 */
public class NumberConverter extends com.aspose.email.internal.strings.NumberConverter
{
}
