package com.aspose.email.internal.strings;

/**
 * The same helper as {@link com.aspose.email.internal.common.ArrayCopier}, for the files that import it from here.
 */
public class ArrayCopier extends com.aspose.email.internal.common.ArrayCopier
{
}
