package com.aspose.email;

/// <summary>
/// Represents structured storage entry for MSG files
abstract class PropertyEntry
{
	/// <summary>
	/// Instantiates a new instance of <see cref="PropertyEntry" />.
	/// </summary> 
	protected PropertyEntry(PropertyInfo propertyInfo)
	{
		// The entry keeps its own PropertyInfo, filled from the argument.
		propertyInfo.copyTo(info); 
	}     

	/// <summary>
	/// Gets property identifier.
	/// </summary> 
	public String getName() 
	{ 
		return info.name; 
	} 

	/// <summary>
	/// Gets size of property.
	/// </summary> 
	public long getSize() 
	{ 
		return info.size; 
	} 

	private PropertyInfo info = new PropertyInfo();
}
