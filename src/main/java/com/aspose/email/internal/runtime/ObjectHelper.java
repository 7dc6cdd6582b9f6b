package com.aspose.email.internal.runtime;

/**
 * The same helper as {@link com.aspose.email.internal.common.ObjectHelper}, for the files that import it from here.
 */
public class ObjectHelper extends com.aspose.email.internal.common.ObjectHelper
{
}
