package com.aspose.email;

/**
 * An int value that can be read and changed, with a code for its kind.
 */
interface ValueEntry
{
	int getValue();

	void setValue(int value);

	/**
	 * Tells what kind of value this is, apart from the value itself.
	 */
	int getKindCode();
}
