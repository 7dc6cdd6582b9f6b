package com.aspose.email.internal.core;

import com.aspose.email.system.Array;

/**
 * Array helpers with the meaning of the .NET Array methods.
 */
public class ArrayHelper
{
	/**
	 * Copies length elements of the source from sourceIndex into the destination at
	 * destinationIndex; overlapping ranges of one array are copied as if through a buffer.
	 */
	public static void copy(Array source, int sourceIndex, Array destination, int destinationIndex, int length)
	{
		// Only delegates; the overlap behaviour described above is that of Array.copy.
		Array.copy(source, sourceIndex, destination, destinationIndex, length);
	}
}
