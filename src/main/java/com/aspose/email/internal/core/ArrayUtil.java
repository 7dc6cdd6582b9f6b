package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.strings.ArrayUtil}, for the files that import it from here.
 */
public class ArrayUtil extends com.aspose.email.internal.strings.ArrayUtil
{
}
