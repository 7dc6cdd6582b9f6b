package com.aspose.email.internal.strings;

/**
 * The same helper as {@link com.aspose.email.internal.core.Convert}, for the files that call it by this name.
 */
public class ValueConverter extends com.aspose.email.internal.core.Convert
{
}
