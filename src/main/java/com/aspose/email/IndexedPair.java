/*
 * Pairs two IndexedEntry children with an int index, passing the hash code and position to the
 * base entry; all fields are fixed at construction.
 */
package com.aspose.email;

class IndexedPair extends IndexedEntry
{
	private final int index;
	private final IndexedEntry first;
	private final IndexedEntry second;

	public IndexedPair(int hashCode, int position, IndexedEntry first, int index, IndexedEntry second) 
	{
		super(hashCode, position);

		this.first = first;

		this.second = second;

		this.index = index;
	}

	public IndexedEntry getFirst()
	{
		return this.first;
	}

	public IndexedEntry getSecond()
	{
		return this.second;
	}

	public int getIndex() 
	{
		return this.index;
	}
}
