package com.aspose.email.internal.lang;

/**
 * The same helper as {@link com.aspose.email.internal.strings.IntParser}, for the files that call it by this name.
 */
public class ShortUtil extends com.aspose.email.internal.strings.IntParser
{
}
