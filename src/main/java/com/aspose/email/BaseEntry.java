/*
 * Immutable pair of start and end ints, fixed in the constructor and read back through the
 * getters.
 */
package com.aspose.email;

class BaseEntry
{
	private final int start;
	private final int end;

	public BaseEntry(int start, int end)
	{ this.start = start; this.end = end; }

	public int getEnd()
	{ return end; }

	public int getStart()
	{ return start; }
}
