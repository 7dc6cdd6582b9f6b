package com.aspose.email;

import com.aspose.email.internal.strings.Decimal;

/**
 * Represents a key-value pair found in a data page of a BTree.
 */
class MapEntry
{
	/**
	 * Entry key.
	 */
	private final Decimal key;

	/**
	 * Entry value.
	 */
	private final Object value;

	/**
	 * Initializes a new instance of the MapEntry class.
	 * @param key The entry key.
	 * @param value The entry value.
	 */
	public MapEntry(Decimal key, Object value)
	{
		// The key is copied so later changes to the caller's Decimal do not alter this entry. The
		// value is kept as given.
		this.key = new Decimal();
		key.copyTo(this.key);
		this.value = value;
	}

	/**
	 * Gets the entry key.
	 * @return The entry key.
	 */
	public Decimal getKey()
	{
		return key;
	}

	/**
	 * Gets the entry value.
	 * @return The entry value.
	 */
	public Object getValue()
	{
		return value;
	}
}
