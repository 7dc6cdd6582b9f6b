package com.aspose.email.internal.lang;

/**
 * The same helper as {@link com.aspose.email.internal.core.ArrayHelper}, for the files that call it by this name.
 */
public class ArrayUtil extends com.aspose.email.internal.core.ArrayHelper
{
}
