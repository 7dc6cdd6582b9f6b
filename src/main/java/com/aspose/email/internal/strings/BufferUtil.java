/*
 * Copies raw bytes between primitive arrays held in library Array wrappers, treating each array as
 * its little-endian byte image. blockCopy checks the byte range against both arrays. When the
 * element type and alignment allow, it copies whole elements with System.arraycopy. Otherwise it
 * goes byte by byte through getByte and setByte, which read or rewrite one byte of an element that
 * element has widened to a long.
 */
package com.aspose.email.internal.strings;

import com.aspose.email.system.Array;

/**
 * Copies bytes between arrays of primitives, as .NET Buffer.BlockCopy does: offsets and counts
 * are in bytes, and each element is laid out little-endian (a char is two bytes).
 */
public class BufferUtil
{
	/**
	 * Copies count bytes of the source from sourceOffset into the destination at
	 * destinationOffset.
	 */
	public static void blockCopy(Array source, int sourceOffset, Array destination, int destinationOffset, int count)
	{
		Object src = Array.unboxing(source);
		Object dst = Array.unboxing(destination);
		int srcSize = elementSize(src);
		int dstSize = elementSize(dst);
		// Lengths are counted in bytes. A char[3] spans 6 bytes, so offset 4 with count 2 fits but
		// count 3 does not.
		if (sourceOffset < 0 || destinationOffset < 0 || count < 0
				|| sourceOffset + count > java.lang.reflect.Array.getLength(src) * srcSize
				|| destinationOffset + count > java.lang.reflect.Array.getLength(dst) * dstSize)
		{
			throw new IllegalArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
		}
		// The fast path needs the same array type and every offset and count on element
		// boundaries. For example, int[] to int[] with offset 8 and count 12 copies 3 ints
		// starting at index 2.
		if (src.getClass() == dst.getClass() && sourceOffset % srcSize == 0 && destinationOffset % srcSize == 0
				&& count % srcSize == 0)
		{
			System.arraycopy(src, sourceOffset / srcSize, dst, destinationOffset / srcSize, count / srcSize);
			return;
		}
		// Gathering all bytes first means a copy within one array reads the source before any of
		// it is overwritten.
		byte[] bytes = new byte[count];
		for (int i = 0; i < count; i++)
		{
			bytes[i] = getByte(src, srcSize, sourceOffset + i);
		}
		for (int i = 0; i < count; i++)
		{
			setByte(dst, dstSize, destinationOffset + i, bytes[i]);
		}
	}

	private static int elementSize(Object array)
	{
		Class<?> c = array.getClass().getComponentType();
		if (c == byte.class || c == boolean.class)
		{
			return 1;
		}
		if (c == char.class || c == short.class)
		{
			return 2;
		}
		if (c == int.class || c == float.class)
		{
			return 4;
		}
		if (c == long.class || c == double.class)
		{
			return 8;
		}
		throw new IllegalArgumentException("Object must be an array of primitives.");
	}

	private static long element(Object array, int index)
	{
		if (array instanceof byte[]) return ((byte[]) array)[index];
		if (array instanceof boolean[]) return ((boolean[]) array)[index] ? 1 : 0;
		if (array instanceof char[]) return ((char[]) array)[index];
		if (array instanceof short[]) return ((short[]) array)[index];
		if (array instanceof int[]) return ((int[]) array)[index];
		if (array instanceof float[]) return Float.floatToRawIntBits(((float[]) array)[index]);
		if (array instanceof long[]) return ((long[]) array)[index];
		return Double.doubleToRawLongBits(((double[]) array)[index]);
	}

	private static byte getByte(Object array, int size, int offset)
	{
		// Byte k of an element is bits 8k to 8k+7. For the char 0x1234 at index 0, offset 0 gives
		// 0x34 and offset 1 gives 0x12.
		return (byte) (element(array, offset / size) >>> (8 * (offset % size)));
	}

	private static void setByte(Object array, int size, int offset, byte b)
	{
		int index = offset / size;
		int shift = 8 * (offset % size);
		// Clears the eight bits at the shift and ors in the new byte, keeping the element's other
		// bytes. Masking b stops its sign from spreading into the higher bits.
		long v = (element(array, index) & ~(0xFFL << shift)) | ((b & 0xFFL) << shift);
		if (array instanceof byte[]) ((byte[]) array)[index] = (byte) v;
		else if (array instanceof boolean[]) ((boolean[]) array)[index] = v != 0;
		else if (array instanceof char[]) ((char[]) array)[index] = (char) v;
		else if (array instanceof short[]) ((short[]) array)[index] = (short) v;
		else if (array instanceof int[]) ((int[]) array)[index] = (int) v;
		else if (array instanceof float[]) ((float[]) array)[index] = Float.intBitsToFloat((int) v);
		else if (array instanceof long[]) ((long[]) array)[index] = v;
		else ((double[]) array)[index] = Double.longBitsToDouble(v);
	}
}
