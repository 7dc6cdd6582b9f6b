package com.aspose.email.internal.strings;

/**
 * The same helper as {@link com.aspose.email.internal.lang.CharUtil}, for the files that call it by this name.
 */
public class CharClassifier extends com.aspose.email.internal.lang.CharUtil
{
}
