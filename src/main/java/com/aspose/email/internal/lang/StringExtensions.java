package com.aspose.email.internal.lang;

/**
 * The same helper as {@link com.aspose.email.internal.strings.StringExtensions}, for the files that import it from here.
 */
public class StringExtensions extends com.aspose.email.internal.strings.StringExtensions
{
}
