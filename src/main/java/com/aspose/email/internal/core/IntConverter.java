package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.strings.IntConverter}, for the files that import it from here.
 */
public class IntConverter extends com.aspose.email.internal.strings.IntConverter
{
}
