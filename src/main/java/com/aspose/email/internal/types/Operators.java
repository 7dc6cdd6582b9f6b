package com.aspose.email.internal.types;

/**
 * Type tests, casts, boxing and numeric conversions; see the runtime package's Operators.
 */
public class Operators extends com.aspose.email.internal.runtime.Operators
{
}
