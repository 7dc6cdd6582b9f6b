package com.aspose.email.internal.types;

/**
 * Makes new default instances of a value type; see the runtime package's StructFactory.
 */
public abstract class StructFactory extends com.aspose.email.internal.runtime.StructFactory
{
}
