package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.lang.MathUtil}, for the files that call it by this name.
 */
public class MathHelper extends com.aspose.email.internal.lang.MathUtil
{
}
