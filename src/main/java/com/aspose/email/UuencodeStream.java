package com.aspose.email;

import com.aspose.email.system.io.Stream;

/**
 * Writes the uuencoded form of the bytes written to it.
 */
class UuencodeStream extends StreamWrapper
{
	UuencodeStream(Stream stream, int lineLength)
	{
		// Each stream gets its own encoder, so no state is shared between streams.
		super(stream, new UuEncodeDeserializer());
	}
}
