package com.aspose.email;

/**
 * Extracts an embedded PowerPoint presentation: its storage is the document file.
 */
class PowerPointDataExtractor extends OleAttachmentExtractor
{
    @Override
    public OleDocumentFormat getFormat()
    {
        // Marks the extracted storage as a PowerPoint document.
        return OleDocumentFormat.getMicrosoftPowerPoint();
    }
}
