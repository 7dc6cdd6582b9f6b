package com.aspose.email.internal.lang;

/**
 * The same helper as {@link com.aspose.email.internal.core.ArrayHelper}, for the files that import it from here.
 */
public class ArrayHelper extends com.aspose.email.internal.core.ArrayHelper
{
}
