package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.lang.MathUtil}, for the files that import it from here.
 */
public class MathUtil extends com.aspose.email.internal.lang.MathUtil
{
}
