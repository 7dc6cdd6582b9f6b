package com.aspose.email.internal.conversion;

/**
 * The same helper as {@link com.aspose.email.internal.strings.ValueConverter}, for the files that import it from here.
 */
public class ValueConverter extends com.aspose.email.internal.strings.ValueConverter
{
}
