package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.core.GarbageCollector}, for the files that call it by this name.
 */
public class GcUtil extends com.aspose.email.internal.core.GarbageCollector
{
}
