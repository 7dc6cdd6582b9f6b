package com.aspose.email.internal.strings;

/**
 * The same helper as {@link com.aspose.email.internal.core.GarbageCollector}, for the files that call it by this name.
 */
public class DisposeUtil extends com.aspose.email.internal.core.GarbageCollector
{
}
