package com.aspose.email.internal.strings;

/**
 * The URI of {@link com.aspose.email.internal.core.Uri}, for the files that import it from here.
 */
public class Uri extends com.aspose.email.internal.core.Uri
{
	/** Reads an absolute URI. */
	public Uri(String uriString)
	{
		// Absolute only; the two-argument form with 0 accepts either kind.
		super(uriString);
	}

	/** Reads a URI of the given kind (0 either, 1 absolute, 2 relative). */
	public Uri(String uriString, int uriKind)
	{
		super(uriString, uriKind);
	}
}
