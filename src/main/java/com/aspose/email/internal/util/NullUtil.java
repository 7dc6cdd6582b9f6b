package com.aspose.email.internal.util;

/**
 * The same helper as {@link com.aspose.email.internal.common.ObjectHelper}, for the files that call it by this name.
 */
public class NullUtil extends com.aspose.email.internal.common.ObjectHelper
{
}
