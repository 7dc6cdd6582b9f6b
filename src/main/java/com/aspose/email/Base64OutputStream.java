package com.aspose.email;

import com.aspose.email.system.io.Stream;

/**
 * Writes base64 (RFC 2045, section 6.8) of the bytes written to it, in lines of 76 characters.
 */
class Base64OutputStream extends StreamWrapper
{
	Base64OutputStream(Stream stream)
	{
		// A new codec per stream, so no partial group or line column is shared.
		super(stream, new Base64Deserializer());
	}
}
