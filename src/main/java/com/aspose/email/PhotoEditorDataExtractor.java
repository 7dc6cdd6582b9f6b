package com.aspose.email;

/**
 * Extracts an embedded Photo Editor picture: the image file is its "CONTENTS" stream.
 */
class PhotoEditorDataExtractor extends OleAttachmentExtractor
{
    @Override
    public byte[] extractData(PropertyEntry entry, PropertyEntryList entries, MsgStorage msgStorage)
    {
        byte[] contents = AcrobatDataExtractor.readContents(entries, msgStorage);
        // With no CONTENTS stream, the generic OLE extraction is used instead.
        return contents != null ? contents : super.extractData(entry, entries, msgStorage);
    }
}
