package com.aspose.email.internal.runtime;

/**
 * Type tests and casts; see Operators.
 */
public class TypeCaster extends Operators
{
}
