package com.aspose.email.internal.lang;

/**
 * The same helper as {@link com.aspose.email.internal.common.ObjectHelper}, for the files that call it by this name.
 */
public class ObjectUtil extends com.aspose.email.internal.common.ObjectHelper
{
}
