package com.aspose.email.internal.strings;

/**
 * The same helper as {@link com.aspose.email.internal.lang.CharUtil}, for the files that import it from here.
 */
public class CharUtil extends com.aspose.email.internal.lang.CharUtil
{
}
