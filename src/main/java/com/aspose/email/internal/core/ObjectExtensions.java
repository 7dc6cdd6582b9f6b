package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.lang.ObjectExtensions}, for the files that import it from here.
 */
public class ObjectExtensions extends com.aspose.email.internal.lang.ObjectExtensions
{
}
