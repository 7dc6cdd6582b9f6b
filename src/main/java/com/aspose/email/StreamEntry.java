/*
 * Property entry for a stream, built from a copy of info.
 */
package com.aspose.email;

class StreamEntry extends PropertyEntry
{
	StreamEntry(PropertyInfo info)
	{
		super(info.copy());
	}
}
