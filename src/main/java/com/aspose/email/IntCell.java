/*
 * Wraps one mutable int as a ValueEntry with kind code 2.
 */
package com.aspose.email;

class IntCell implements ValueEntry
{
	private int value;

	public IntCell(int value)
	{
		this.value = value;
	}

	@Override
	public int getValue()
	{
		return value;
	}

	@Override
	public void setValue(int value)
	{
		this.value = value;
	}

	@Override
	public int getKindCode()
	{
		return 2;
	}
}
