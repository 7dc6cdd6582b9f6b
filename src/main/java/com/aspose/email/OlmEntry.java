package com.aspose.email;

/**
 * Immutable pair of an archive entry name and its classification code as produced by the archive
 * reader.
 */
class OlmEntry
{
	private final String name;
	private final int type;
	/** 
	 Initializes a new instance of the <see cref="OlmEntry"/> class.
	*/
	OlmEntry(String name, int type)
	{
		this.name = name;
		this.type = type;
	}

	final String getName()
	{
		return this.name;
	}

	final int getType()
	{
		return this.type;
	}
}
