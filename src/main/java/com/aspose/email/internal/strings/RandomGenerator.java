package com.aspose.email.internal.strings;

/**
 * The same helper as {@link com.aspose.email.internal.core.RandomGenerator}, for the files that import it from here.
 */
public class RandomGenerator extends com.aspose.email.internal.core.RandomGenerator
{
}
