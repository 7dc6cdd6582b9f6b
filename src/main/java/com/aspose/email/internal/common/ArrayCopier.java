package com.aspose.email.internal.common;

/**
 * The same helper as {@link com.aspose.email.internal.core.ArrayHelper}, for the files that call it by this name.
 */
public class ArrayCopier extends com.aspose.email.internal.core.ArrayHelper
{
}
