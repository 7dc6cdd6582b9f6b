package com.aspose.email.internal.lang;

/**
 * The same helper as {@link com.aspose.email.internal.core.StringUtil}, for the files that call it by this name.
 */
public class Strings extends com.aspose.email.internal.core.StringUtil
{
}
