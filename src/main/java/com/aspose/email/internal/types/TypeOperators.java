package com.aspose.email.internal.types;

/**
 * Type tests, casts and type objects; see the runtime package's Operators.
 */
public class TypeOperators extends com.aspose.email.internal.runtime.Operators
{
}
