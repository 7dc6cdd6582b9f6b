package com.aspose.email;

import com.aspose.email.system.io.Stream;

/**
 * Writes padding into streams.
 */
final class StreamPadding
{
	private StreamPadding()
	{
	}

	/**
	 * Writes count zero bytes at the stream's position.
	 */
	static void writeZeros(Stream stream, int count)
	{
		// The buffer is capped at 65536 bytes: 100000 zeros take writes of 65536 and 34464, and a
		// count of 0 or less writes nothing.
		byte[] zeros = new byte[Math.min(Math.max(count, 0), 65536)];
		while (count > 0)
		{
			int n = Math.min(count, zeros.length);
			stream.write(zeros, 0, n);
			count -= n;
		}
	}
}
