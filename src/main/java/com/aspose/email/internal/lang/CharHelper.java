package com.aspose.email.internal.lang;

/**
 * The same helper as {@link com.aspose.email.internal.lang.CharUtil}, for the files that call it by this name.
 */
public class CharHelper extends com.aspose.email.internal.lang.CharUtil
{
}
