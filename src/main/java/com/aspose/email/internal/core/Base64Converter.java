package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.core.Convert}, for the files that call it by this name.
 */
public class Base64Converter extends com.aspose.email.internal.core.Convert
{
}
