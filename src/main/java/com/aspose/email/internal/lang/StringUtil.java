package com.aspose.email.internal.lang;

/**
 * The same helper as {@link com.aspose.email.internal.core.StringUtil}, for the files that import it from here.
 */
public class StringUtil extends com.aspose.email.internal.core.StringUtil
{
}
