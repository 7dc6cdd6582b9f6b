/*
 * Range entry from IndexedEntry with a fixed text label set at construction.
 */
package com.aspose.email;

class LabeledEntry extends IndexedEntry
{
	private final String label;

	public LabeledEntry(int start, int end, String label)
	{
		super(start, end);
		this.label = label;
	}

	public String getLabel()
	{
		return this.label;
	}
}
