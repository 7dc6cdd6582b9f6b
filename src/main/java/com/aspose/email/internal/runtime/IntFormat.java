package com.aspose.email.internal.runtime;

/**
 * The same helper as {@link com.aspose.email.internal.core.IntFormat}, for the files that import it from here.
 */
public class IntFormat extends com.aspose.email.internal.core.IntFormat
{
}
