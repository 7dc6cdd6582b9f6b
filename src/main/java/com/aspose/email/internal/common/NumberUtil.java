package com.aspose.email.internal.common;

/**
 * The same helper as {@link com.aspose.email.internal.core.NumberUtil}, for the files that import it from here.
 */
public class NumberUtil extends com.aspose.email.internal.core.NumberUtil
{
}
