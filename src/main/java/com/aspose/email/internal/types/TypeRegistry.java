package com.aspose.email.internal.types;

/**
 * Registers the factories of value types and gives type objects; see the runtime package's TypeUtil.
 */
public class TypeRegistry extends com.aspose.email.internal.runtime.TypeUtil
{
}
