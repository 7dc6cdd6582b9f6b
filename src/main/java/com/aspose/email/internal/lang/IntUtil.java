package com.aspose.email.internal.lang;

/**
 * The same helper as {@link com.aspose.email.internal.core.IntUtil}, for the files that import it from here.
 */
public class IntUtil extends com.aspose.email.internal.core.IntUtil
{
}
