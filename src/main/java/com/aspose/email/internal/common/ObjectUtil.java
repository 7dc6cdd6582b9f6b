package com.aspose.email.internal.common;

/**
 * The same helper as {@link com.aspose.email.internal.lang.ObjectUtil}, for the files that import it from here.
 */
public class ObjectUtil extends com.aspose.email.internal.lang.ObjectUtil
{
}
