/*
 * Mutable holder for one tree entry: a block pointer, a size, an index and an 8-bit flags value,
 * each read and written through a getter and setter with no validation.
 */
package com.aspose.email;

class OleTreeEntry
{
	/** 
	 Gets or sets Node
	*/
	private BlockPointer node;
	public BlockPointer getNode()
	{
		return node;
	}
	public void setNode(BlockPointer value)
	{
		node = value;
	}

	/// -------------------------------------------------------------------------------------------------------------
	/// <summary>
	/// Gets or sets Size
	/// </summary>
	/// -------------------------------------------------------------------------------------------------------------
	 private long size;
	public long getSize()
	{
		return size;
	}
	public void setSize(long value)
	{
		size = value;
	}

	/// -------------------------------------------------------------------------------------------------------------
	/// <summary>
	/// Gets or sets Index
	/// </summary>
	/// -------------------------------------------------------------------------------------------------------------
	 private int index;
	public int getIndex()
	{
		return index;
	}
	public void setIndex(int value)
	{
		index = value;
	}

	/// -------------------------------------------------------------------------------------------------------------
	/// <summary>
	/// Gets or sets Flags
	/// </summary>
	/// -------------------------------------------------------------------------------------------------------------
	private byte flags;
	/**
	 * Masking with 0xff turns the stored signed byte back into 0 to 255; for example a stored byte
	 * of -56 is returned as 200.
	 */
	public int getFlags()
	{
		return flags & 0xff;
	}
	/**
	 * Only the low 8 bits survive the cast: setFlags(0x1FF) stores 0xFF, so getFlags later returns
	 * 255.
	 */
	public void setFlags(int value)
	{
		flags = (byte) value;
	}
}
