package com.aspose.email.internal.common;

/**
 * The same helper as {@link com.aspose.email.internal.core.NumberFormatter}, for the files that call it by this name.
 */
public class HexFormatter extends com.aspose.email.internal.core.NumberFormatter
{
}
