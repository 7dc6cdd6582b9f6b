package com.aspose.email;

import java.util.Comparator;

class UnsignedLongComparator implements Comparator
{
	public static Comparator<Long> create()
	{
		return new UnsignedLongComparator();
	}

	/**
	 * Only the low 32 bits are compared, unsigned. For example 0xFFFFFFFF sorts after 1, and
	 * 0x1_00000000 equals 0.
	 */
	public int compareUnsigned(Long x, Long y)
	{
		// Compares the low 32 bits of both values as unsigned numbers
		return ((x & 0xFFFFFFFFL) > (y & 0xFFFFFFFFL))
			? 1
			: (((x & 0xFFFFFFFFL) < (y & 0xFFFFFFFFL)) ? -1 : 0);
	}

	@Override
	public int compare(Object first, Object second)
	{
		return compareUnsigned((Long)first, (Long)second);
	}
}
