package com.aspose.email.internal.strings;

/**
 * The same helper as {@link com.aspose.email.internal.lang.ObjectConverter}, for the files that import it from here.
 */
public class ObjectConverter extends com.aspose.email.internal.lang.ObjectConverter
{
}
