/*
 * Passes start and end to IndexedEntry and adds a fixed double value.
 */
package com.aspose.email;

class ScaledRange extends IndexedEntry
{
	private final double value;

	public ScaledRange(int start, int end, double value)
	{ super(start, end); this.value = value; }

	public double getValue()
	{ return value; }
}
