package com.aspose.email;

/**
 * A window of a byte array: its offset and the count of bytes in it.
 */
class ByteCursor
{
	/**
	 * Nothing here keeps offset plus count inside an array; callers must do that.
	 */
	private int offset;
	private int count;

	final int getOffset()
	{
		return offset;
	}

	final void setOffset(int value)
	{
		offset = value;
	}

	final int getCount()
	{
		return count;
	}

	final void setCount(int value)
	{
		count = value;
	}
}
