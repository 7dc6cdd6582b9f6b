package com.aspose.email;

import com.aspose.email.system.io.Stream;

/**
 * Writes quoted-printable (RFC 2045, section 6.7) of the bytes written to it.
 */
class QuotedPrintableDecoder2 extends StreamWrapper
{
	/**
	 * Inside a multipart body (boundary not null) a hyphen that starts a line is encoded, so no
	 * encoded line can be taken for a delimiter line.
	 */
	QuotedPrintableDecoder2(Stream stream, byte[] boundary)
	{
		// The line length is fixed at 76. Only whether a boundary is given matters, not its bytes.
		super(stream, new QuotedPrintableDeserializer(76, boundary != null));
	}

	QuotedPrintableDecoder2(Stream stream, int lineLength)
	{
		// This form never escapes a leading hyphen.
		super(stream, new QuotedPrintableDeserializer(lineLength, false));
	}
}
