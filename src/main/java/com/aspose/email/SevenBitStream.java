package com.aspose.email;

import com.aspose.email.system.io.Stream;

/**
 * Writes 7bit content (RFC 2045, section 2.7) as it is.
 */
class SevenBitStream extends StreamWrapper
{
	SevenBitStream(Stream stream)
	{
		super(stream);
	}

	/**
	 * Whether the content from the stream's position on is 7bit data: US-ASCII without NUL, CR and
	 * LF only as CRLF pairs, lines of at most 998 octets. The position does not move.
	 */
	static boolean isSevenBit(Stream stream)
	{
		if (stream == null)
		{
			return true;
		}
		long position = stream.getPosition();
		try
		{
			int lineLength = 0;
			int previous = -1;
			int b;
			while ((b = stream.readByte()) != -1)
			{
				// A CR must be followed by LF and an LF must follow a CR, so a bare CR or LF
				// fails.
				if (b == 0 || b > 127 || (previous == '\r' && b != '\n') || (b == '\n' && previous != '\r'))
				{
					return false;
				}
				// The CR counts toward the line, so 998 octets plus the CR reach 999.
				lineLength = b == '\n' ? 0 : lineLength + 1;
				if (lineLength > 999)
				{
					return false;
				}
				previous = b;
			}
			// Content ending in a lone CR fails; empty content passes.
			return previous != '\r';
		}
		finally
		{
			// Restored even when reading throws.
			stream.setPosition(position);
		}
	}
}
