package com.aspose.email.internal.strings;

/**
 * The same helper as {@link com.aspose.email.internal.core.StringUtil}, for the files that call it by this name.
 */
public class StringExtensions extends com.aspose.email.internal.core.StringUtil
{
}
