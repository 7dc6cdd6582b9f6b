package com.aspose.email.internal.factories;

/**
 * Registers the factories that make default instances of types; see the runtime package's TypeUtil.
 */
public class ObjectFactoryRegistry extends com.aspose.email.internal.runtime.TypeUtil
{
}
