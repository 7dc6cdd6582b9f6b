package com.aspose.email.internal.types;

/**
 * Type objects, type tests, casts and factory registration; see the runtime package's TypeUtil.
 */
public class TypeUtil extends com.aspose.email.internal.runtime.TypeUtil
{
}
