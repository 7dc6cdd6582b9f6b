/*
 * Keeps a long array whose size is the low 16 bits of the level plus one. For example, level 3
 * gives four slots, and grow raises it to level 4 with five slots, keeping the old values in
 * front.
 */
package com.aspose.email;

import com.aspose.email.system.Array;

class GrowableLongTable
{
	private final int mode;

	private int level;

	private long[] slots;

	public GrowableLongTable(int mode, int level)
	{
		this.mode = mode;
		this.level = level;

		slots = new long[(level & 0xFFFF) + 1];
	}

	public long[] getSlots()
	{
		return slots;
	}

	public int getMode()
	{
		return mode;
	}

	public int getLevel()
	{
		return level;
	}

	public void grow()
	{
		level++;

		long[] nextSlots = new long[(level & 0xFFFF) + 1];
		Array.boxing(slots).copyTo(Array.boxing(nextSlots), 0);

		slots = nextSlots;
	}
}
