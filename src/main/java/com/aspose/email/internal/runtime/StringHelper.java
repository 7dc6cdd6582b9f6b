package com.aspose.email.internal.runtime;

/**
 * The same helper as {@link com.aspose.email.internal.lang.StringHelper}, for the files that import it from here.
 */
public class StringHelper extends com.aspose.email.internal.lang.StringHelper
{
}
