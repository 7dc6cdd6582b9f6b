package com.aspose.email.internal.runtime;

/**
 * The same helper as {@link com.aspose.email.internal.core.MathHelper}, for the files that import it from here.
 */
public class MathHelper extends com.aspose.email.internal.core.MathHelper
{
}
