package com.aspose.email.internal.strings;

/**
 * The same helper as {@link com.aspose.email.internal.core.BooleanParser}, for the files that import it from here.
 */
public class BooleanParser extends com.aspose.email.internal.core.BooleanParser
{
}
