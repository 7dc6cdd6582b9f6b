package com.aspose.email.internal.strings;

/**
 * The same helper as {@link com.aspose.email.internal.core.DoubleUtil}, for the files that call it by this name.
 */
public class DoubleParser extends com.aspose.email.internal.core.DoubleUtil
{
}
