package com.aspose.email.internal.lang;

/**
 * A calendar address (a URI such as "mailto:someone@example.com", or a relative one), the URI of
 * {@link com.aspose.email.internal.core.Uri}.
 */
public class Address extends com.aspose.email.internal.core.Uri
{
	/** Reads an address, absolute or relative. */
	public Address(String uriString)
	{
		super(uriString, 0);
	}
}
