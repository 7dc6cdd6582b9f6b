package com.aspose.email;

/**
 * Finds the content, format and file name of an OLE object in its storage.
 */
interface OleFormatExtractor
{
    /**
     * Gets the content of the object.
     *
     * @param ole The entry of the object.
     * @param list The entries of its storage.
     * @param msg The storage.
     */
    byte[] extractData(PropertyEntry ole, PropertyEntryList list, MsgStorage msg);

    /**
     * Gets the format of the object.
     */
    OleDocumentFormat getFormat();

    /**
     * Gets the file name of the object, or null.
     */
    String getFileName();
}
