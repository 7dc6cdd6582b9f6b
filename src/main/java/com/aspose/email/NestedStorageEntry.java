package com.aspose.email;

/// <summary>
/// Represents nested storage entry.
class NestedStorageEntry extends PropertyEntry	
{
	/**
	 * Copies the info, so later changes to the caller's object don't reach the entry.
	 */
	NestedStorageEntry(PropertyInfo info)
	{
		super(info.copy());
	}  
}
