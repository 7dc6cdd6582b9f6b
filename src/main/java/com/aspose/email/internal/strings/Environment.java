package com.aspose.email.internal.strings;

/**
 * The same helper as {@link com.aspose.email.internal.lang.Environment}, for the files that import it from here.
 */
public class Environment extends com.aspose.email.internal.lang.Environment
{
}
