/*
 * Packs an attachment's whole MsgStorage into a compound file in memory and reports it as an
 * Outlook message.
 */
package com.aspose.email;

import com.aspose.email.system.io.MemoryStream;

class MsOutlookMessageExtractor extends OleAttachmentExtractor
{
	public MsOutlookMessageExtractor()
	{
		super();
	}

	@Override
	public OleDocumentFormat getFormat()
	{
		return OleDocumentFormat.getMicrosoftOutlookMessage();
	}

	void prepareStorage(MsgStorage ole)
	{
	}

	@Override
	public byte[] extractData(PropertyEntry ole, PropertyEntryList list, MsgStorage msg)
	{
		setFileName(extractFileName(ole, list, msg));
		CompoundFile compoundFile = new CompoundFile(msg);

		MemoryStream stream = new MemoryStream();
		try
		{
			// The stream is disposed in finally even if create throws; toArray is taken before
			// that.
			compoundFile.create(stream);
			return stream.toArray();
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}
}
