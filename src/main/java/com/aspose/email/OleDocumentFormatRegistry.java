package com.aspose.email;

/**
 * Finds the reader of an entry in the storage of an embedded object: its properties stream is
 * read with a message or embedded-message header, its recipients and attachments as plain
 * streams, other entries by their names.
 */
final class OleDocumentFormatRegistry
{
    /**
     * Created once when the class loads; getInstance always returns this instance.
     */
    private static final OleDocumentFormatRegistry INSTANCE = new OleDocumentFormatRegistry();

    private OleDocumentFormatRegistry()
    {
    }

    static OleDocumentFormatRegistry getInstance()
    {
        return INSTANCE;
    }

    MapiPropertyFilter find(String storageName)
    {
        // Each lookup goes to MapiNodeFactory; this class keeps no state.
        return MapiNodeFactory.getInstance().createReader(storageName);
    }
}
