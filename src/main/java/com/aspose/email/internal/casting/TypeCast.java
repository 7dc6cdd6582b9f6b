package com.aspose.email.internal.casting;

/**
 * Type tests and casts; see the runtime package's Operators.
 */
public class TypeCast extends com.aspose.email.internal.runtime.TypeCast
{
}
