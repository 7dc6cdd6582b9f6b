package com.aspose.email.internal.strings;

/**
 * The same helper as {@link com.aspose.email.internal.lang.Environment}, for the files that call it by this name.
 */
public class SystemEnvironment extends com.aspose.email.internal.lang.Environment
{
}
