package com.aspose.email.internal.lang;

/**
 * The same helper as {@link com.aspose.email.internal.strings.BufferUtil}, for the files that import it from here.
 */
public class BufferUtil extends com.aspose.email.internal.strings.BufferUtil
{
}
