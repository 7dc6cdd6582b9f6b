package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.core.BooleanParser}, for the files that call it by this name.
 */
public class Booleans extends com.aspose.email.internal.core.BooleanParser
{
}
