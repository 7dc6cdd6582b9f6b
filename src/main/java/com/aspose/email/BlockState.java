/*
 * Holds a fixed eight-int buffer, a seed and a count, plus a mutable position that is exposed and
 * updated as the value through the ValueEntry interface.
 */
package com.aspose.email;

class BlockState implements ValueEntry
{
	private final byte kind = (byte) -20;

	private final int count;

	private final long seed;

	private final int[] buffer = new int[8];

	private int position;

	public BlockState(long seed, int count, int position)
	{
		this.seed = seed;
		this.count = count;

		this.position = position;
	}

	public int[] getBuffer()
	{
		return buffer;
	}

	public long getSeed()
	{
		return seed;
	}

	public int getCount()
	{
		return count;
	}

	public byte getKind()
	{
		return kind;
	}

	/**
	 * The position set in the constructor is this entry's value, so setValue moves it.
	 */
	@Override
	public int getValue()
	{
		return position;
	}

	@Override
	public void setValue(int value)
	{
		position = value;
	}

	@Override
	public int getKindCode()
	{
		return 12;
	}
}
