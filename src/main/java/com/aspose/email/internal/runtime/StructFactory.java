package com.aspose.email.internal.runtime;

/**
 * Makes new default instances of a value type (a struct), for the boxing runtime and for arrays
 * of the type.
 */
public abstract class StructFactory extends ObjectFactory
{
}
