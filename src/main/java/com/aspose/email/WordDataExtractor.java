package com.aspose.email;

/**
 * Extracts an embedded Word document: its storage is the document file.
 */
class WordDataExtractor extends OleAttachmentExtractor
{
    @Override
    public OleDocumentFormat getFormat()
    {
        // Reports Word, so the extracted storage is treated as a Word document.
        return OleDocumentFormat.getMicrosoftWord();
    }
}
