package com.aspose.email.internal.util;

/**
 * The same helper as {@link com.aspose.email.internal.core.Convert}, for the files that call it by this name.
 */
public class CastUtil extends com.aspose.email.internal.core.Convert
{
}
