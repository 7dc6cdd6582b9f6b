package com.aspose.email.internal.common;

/**
 * The Guid of {@link com.aspose.email.internal.core.Guid}, for the files that import it from here.
 */
public class Guid extends com.aspose.email.internal.core.Guid
{
}
