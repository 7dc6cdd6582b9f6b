package com.aspose.email.internal.strings;

/**
 * The Guid of {@link com.aspose.email.internal.core.Guid}, for the files that import it from
 * here; the members they use to get a Guid give one of this class.
 */
public class Guid extends com.aspose.email.internal.core.Guid
{
	/** The all-zero Guid. */
	public static final Guid EMPTY = new Guid();

	/** Makes the all-zero Guid. */
	public Guid()
	{
	}

	/** Makes a Guid of 16 bytes in the .NET order. */
	public Guid(byte[] b)
	{
		super(b);
	}

	/** Reads a Guid from its text (an empty text gives a new unique Guid). */
	public Guid(String g)
	{
		super(g);
	}

	@Override
	public Guid copy()
	{
		// Rebuilt from its 16 bytes, so the copy is a new object of this class with the same
		// bytes.
		return new Guid(toByteArray());
	}
}
