package com.aspose.email;

/**
 * A stage that holds encoded bytes for its reader to take.
 */
interface ByteSource
{
	/**
	 * Gives the pending bytes: buffer, start index and count. Returns false when none wait.
	 */
	boolean pollBytes(byte[][] outBuffer, int[] inIndex, int[] outCount);

	/**
	 * Marks count of the pending bytes as taken.
	 */
	void consume(int count);
}
