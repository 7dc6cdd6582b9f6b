package com.aspose.email;

import com.aspose.email.system.io.MemoryStream;

/**
 * Extracts an embedded Acrobat document: the PDF file is its "CONTENTS" stream.
 */
class AcrobatDataExtractor extends OleAttachmentExtractor
{
    @Override
    public byte[] extractData(PropertyEntry entry, PropertyEntryList entries, MsgStorage msgStorage)
    {
        // When readContents gives null (no CONTENTS entry, or no stream under that name), the
        // generic OLE extraction is used instead.
        byte[] contents = readContents(entries, msgStorage);
        return contents != null ? contents : super.extractData(entry, entries, msgStorage);
    }

    @Override
    public OleDocumentFormat getFormat()
    {
        return OleDocumentFormat.getAcrobat();
    }

    /**
     * Gets the bytes of the "CONTENTS" stream of the storage, or null.
     */
    static byte[] readContents(PropertyEntryList entries, MsgStorage msgStorage)
    {
        // Without a CONTENTS entry in the list, the storage is never asked for the stream.
        if (!entries.containsName("CONTENTS"))
        {
            return null;
        }
        MemoryStream stream = msgStorage.getStream("CONTENTS");
        return stream == null ? null : stream.toArray();
    }
}
