package com.aspose.email.internal.core;

/**
 * The same helper as {@link com.aspose.email.internal.lang.Environment}, for the files that import it from here.
 */
public class Environment extends com.aspose.email.internal.lang.Environment
{
}
