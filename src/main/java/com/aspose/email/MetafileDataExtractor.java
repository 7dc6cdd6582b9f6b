package com.aspose.email;

import com.aspose.email.system.io.MemoryStream;

/**
 * Extracts an embedded metafile picture: the metafile is the data of its presentation stream
 * ("\u0002OlePres000"), after the clipboard format, the target device and the size fields.
 */
class MetafileDataExtractor extends OleAttachmentExtractor
{
    @Override
    public byte[] extractData(PropertyEntry entry, PropertyEntryList entries, MsgStorage msgStorage)
    {
        MemoryStream stream = entries.containsName("\u0002OlePres000") ? msgStorage.getStream("\u0002OlePres000") : null;
        if (stream != null)
        {
            byte[] metafile = OleContentExtractor.readPresentationData(stream.toArray());
            if (metafile != null)
            {
                return metafile;
            }
        }
        return super.extractData(entry, entries, msgStorage);
    }

    @Override
    public OleDocumentFormat getFormat()
    {
        return OleDocumentFormat.getMetafile();
    }
}
