package com.aspose.email.internal.collections;

/**
 * The base of a comparer of string keys: a subclass gives equalsT and hashCodeT.
 */
public abstract class KeyComparer extends EqualityComparerBase<String>
{
}
