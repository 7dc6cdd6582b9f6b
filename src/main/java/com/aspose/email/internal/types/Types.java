package com.aspose.email.internal.types;

/**
 * Type objects, type tests and casts; see the runtime package's Operators.
 */
public class Types extends com.aspose.email.internal.runtime.Operators
{
}
