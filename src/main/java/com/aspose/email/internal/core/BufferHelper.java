package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.strings.BufferUtil}, for the files that call it by this name.
 */
public class BufferHelper extends com.aspose.email.internal.strings.BufferUtil
{
}
