package com.aspose.email.internal.runtime;

/**
 * The same helper as {@link com.aspose.email.internal.core.Convert}, for the files that import it from here.
 */
public class Convert extends com.aspose.email.internal.core.Convert
{
}
