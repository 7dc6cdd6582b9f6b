package com.aspose.email.internal.runtime;

/**
 * Type tests, casts and the reflected type of a value; see the types package's TypeHelper.
 */
public class TypeHelper extends com.aspose.email.internal.types.TypeHelper
{
}
