package com.aspose.email;

import com.aspose.email.system.io.Stream;

/**
 * Extract the Ole data stream from Ole10Native
 */
class OleDataExtractor extends OleAttachmentExtractor
{

	@Override
	public byte[] extractData(PropertyEntry entry, PropertyEntryList entries, MsgStorage msgStorage)
	{
		for (PropertyEntry storageEntry : entries)
		{
			if (com.aspose.email.internal.common.StringUtil.compare(storageEntry.getName(), "\u0001Ole10Native", (short)5) == 0)
			{
				byte[] data;

				// Skip the header fields that precede the native data
				data = new byte[8];
				Stream stream = msgStorage.getStream(storageEntry.getName());
				stream.seek(0L, 0);
				stream.read(data, 0, 6);

				while (stream.readByte() > 0)
				{
				}
				while (stream.readByte() > 0)
				{
				}
				stream.read(data, 0, 8);

				while (stream.readByte() > 0)
				{
				}
				stream.read(data, 0, 4);

				// The native data follows, sized by the field just read
				int dataSize = (int)(stream.getLength() - stream.getPosition());
				int declaredSize = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8) | ((data[2] & 0xFF) << 16) | ((data[3] & 0xFF) << 24);
				if (declaredSize >= 0 && declaredSize < dataSize)
				{
					dataSize = declaredSize;
				}
				data = new byte[dataSize];
				stream.read(data, 0, data.length);
				return data;
			}
		}
		return super.extractData(entry, entries, msgStorage);
	}

	@Override
	public OleDocumentFormat getFormat()
	{
		return OleDocumentFormat.getUnknown();
	}
}
