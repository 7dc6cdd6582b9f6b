package com.aspose.email;

import com.aspose.email.internal.strings.BufferUtil;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;

/**
 * Represents the header information that is present at the top of a BTree index.
 */
class PageHeader
{
	/**
	 * The physical address of the root (a data page if depth == 0, an intermediate page otherwise).
	 */
	private long rootPage;

	/**
	 * The depth of the PageIndex.
	 */
	private byte depth;

	/**
	 * The value size.
	 */
	private final byte valueSize;

	/**
	 * The key size.
	 */
	private final byte keySize;

	/**
	 * Initializes a new instance of the PageHeader class.
	 * @param rootPage The physical address of the root (a data page if depth == 0, an intermediate page otherwise).
	 * @param depth The depth of the PageIndex.
	 * @param valueSize The value size.
	 * @param keySize The key size.
	 */
	public PageHeader(long rootPage, byte depth, byte valueSize, byte keySize)
	{
		this.rootPage = rootPage;
		this.depth = depth;
		this.valueSize = valueSize;
		this.keySize = keySize;
	}

	/**
	 * Initializes a new instance of the PageHeader class.
	 * @param data The byte array from which the header information is extracted.
	 */
	public PageHeader(byte[] data)
	{
		// Layout: byte 1 is the key size, byte 2 the value size and byte 3 the depth. Bytes 4 to 7
		// hold the root page as an unsigned 32-bit value, and byte 0 is not read.
		this(BitConverter.toUInt32(data, 4), data[3], data[2], data[1]);
	}

	/**
	 * Gets the physical address of the root (a data page if depth == 0, an intermediate page otherwise).
	 * @return The physical address of the root (a data page if depth == 0, an intermediate page otherwise).
	 */
	public long getRootPage()
	{
		return rootPage;
	}

	/**
	 * Gets the depth of the PageIndex.
	 * @return The depth of the PageIndex.
	 */
	public byte getDepth()
	{
		return depth;
	}

	/**
	 * Gets the value size.
	 * @return The value size.
	 */
	public byte getValueSize()
	{
		return valueSize;
	}

	/**
	 * Gets the key size.
	 * @return The key size.
	 */
	public byte getKeySize()
	{
		return keySize;
	}

	/**
	 * Sets the physical address of the root.
	 * @param value The physical address of the root (a data page if depth == 0, an intermediate page otherwise).
	 */
	public void setRootPage(long value)
	{
		rootPage = value;
	}

	/**
	 * Increments the depth of the PageIndex.
	 */
	public void incrementDepth()
	{
		// Depth is a signed byte. Callers mask it with 0xFF, so values above 127 still count as
		// positive levels.
		depth++;
	}

	/**
	 * Serializes the current instance of the PageHeader class.
	 * @return The byte array form of the current instance of the PageHeader class.
	 */
	public byte[] toBytes()
	{
		byte[] b = new byte[8];
		// toBytes always writes 0xB5 as byte 0, and the byte[] constructor does not check it.
		b[0] = (byte)0xB5;
		b[1] = keySize;
		b[2] = valueSize;
		b[3] = depth;
		// Only the low 32 bits of rootPage are stored.
		BufferUtil.blockCopy(Array.boxing(BitConverter.getBytesUInt32(rootPage)), 0, Array.boxing(b), 4, 4);
		return (b);
	}
}
