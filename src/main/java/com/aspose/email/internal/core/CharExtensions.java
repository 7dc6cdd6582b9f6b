package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.lang.CharUtil}, for the files that call it by this name.
 */
public class CharExtensions extends com.aspose.email.internal.lang.CharUtil
{
}
