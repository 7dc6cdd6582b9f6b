package com.aspose.email.internal.core;

/**
 * The marker of a value not set yet, distinct from null and from every other value.
 */
public final class UnsetValue
{
	/** The one marker. */
	public static final UnsetValue INSTANCE = new UnsetValue();

	/**
	 * Private, so INSTANCE stays the only marker and callers can test for it with ==.
	 */
	private UnsetValue()
	{
	}
}
