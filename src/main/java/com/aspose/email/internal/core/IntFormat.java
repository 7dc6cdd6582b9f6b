package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.strings.IntParser}, for the files that call it by this name.
 */
public class IntFormat extends com.aspose.email.internal.strings.IntParser
{
}
