package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.core.DoubleUtil}, for the files that call it by this name.
 */
public class DoubleConverter extends com.aspose.email.internal.core.DoubleUtil
{
}
