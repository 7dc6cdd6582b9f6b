package com.aspose.email.internal.types;

/**
 * Makes new default instances of one type; see the runtime package's ObjectFactory.
 */
public abstract class ObjectFactory extends com.aspose.email.internal.runtime.ObjectFactory
{
}
