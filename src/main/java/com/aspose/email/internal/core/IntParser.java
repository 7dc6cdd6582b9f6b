package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.strings.IntParser}, for the files that import it from here.
 */
public class IntParser extends com.aspose.email.internal.strings.IntParser
{
}
