package com.aspose.email.internal.strings;

/**
 * A URI value of a calendar property, the URI of {@link com.aspose.email.internal.core.Uri}.
 */
public class UriValue extends com.aspose.email.internal.core.Uri
{
	/** Reads a URI of the given kind (0 either, 1 absolute, 2 relative). */
	public UriValue(String uriString, int uriKind)
	{
		// The same parsing as Uri of this package; only the class differs.
		super(uriString, uriKind);
	}
}
