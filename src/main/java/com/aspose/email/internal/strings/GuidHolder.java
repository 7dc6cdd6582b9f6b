package com.aspose.email.internal.strings;

/**
 * Keeps a Guid read once from its text, for a property set named by a constant.
 */
public class GuidHolder
{
	private final Guid guid;

	/** Reads the Guid from its text (an empty text gives a new unique Guid). */
	public GuidHolder(String text)
	{
		this.guid = new Guid(text);
	}

	/** Returns a copy of the Guid. */
	public final Guid getGuid()
	{
		// Every call gives a new object, so no caller ever holds the kept one.
		return guid.copy();
	}
}
