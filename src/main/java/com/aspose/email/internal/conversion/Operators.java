package com.aspose.email.internal.conversion;

/**
 * Type tests, casts, boxing and numeric conversions; see the runtime package's Operators.
 */
public class Operators extends com.aspose.email.internal.runtime.Operators
{
}
