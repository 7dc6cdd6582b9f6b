package com.aspose.email;

/**
 * Extracts an embedded Excel worksheet: its storage is the document file.
 */
class ExcelFormatHolder extends OleAttachmentExtractor
{
    @Override
    public OleDocumentFormat getFormat()
    {
        // Tells the base extractor which document format the storage holds.
        return OleDocumentFormat.getMicrosoftExcel();
    }
}
