package com.aspose.email.internal.common;

/**
 * The same helper as {@link com.aspose.email.internal.core.Convert}, for the files that call it by this name.
 */
public class BinaryStrings extends com.aspose.email.internal.core.Convert
{
}
