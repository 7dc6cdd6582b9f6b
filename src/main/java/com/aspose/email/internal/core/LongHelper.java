package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.core.LongConverter}, for the files that call it by this name.
 */
public class LongHelper extends com.aspose.email.internal.core.LongConverter
{
}
