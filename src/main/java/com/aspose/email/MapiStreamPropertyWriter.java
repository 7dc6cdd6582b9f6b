/*
 * Copies a stream-valued property out of MSG storage. It finds the stream by the entry's name and
 * reads up to the entry's size from the stream's current position. The bytes are stored on the
 * container under this filter's tag; a missing stream adds nothing.
 */
package com.aspose.email;

import com.aspose.email.system.io.MemoryStream;

class MapiStreamPropertyWriter extends AbstractPropertyFilter
{
	/**
	* Reads the property's stream from the MSG storage and sets it on the container
	*/
	@Override
	public void readProperty(MapiPropertyContainer container, PropertyEntry entry, MsgStorage storageStream)
	{
		ArgumentChecks.requireNonNull(storageStream, "storageStream");

		MemoryStream ms = storageStream.getStream(entry.getName());
		if (ms != null)
		{
			long available = ms.getLength() - ms.getPosition();
			// The read length is clamped between 0 and the bytes left in the stream. Example: a
			// size of 100 with 40 bytes remaining reads 40.
			int length = (int)Math.max(0L, Math.min(entry.getSize(), available));
			byte[] data = new byte[length];
			ms.read(data, 0, length);
			MapiProperty mapiProperty = new MapiProperty(entry.getName(), getTag(),
				6L, data);
			container.setProperty(mapiProperty);
		}
	}

	@Override
	public long getTag()
	{
		return 9223372036854774808L;
	}

}
