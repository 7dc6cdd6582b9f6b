package com.aspose.email;

import com.aspose.email.internal.common.ArrayCopier;
import com.aspose.email.internal.types.TypeConverter;
import com.aspose.email.system.Array;
import com.aspose.email.system.collections.generic.IGenericCollection;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.io.MemoryStream;

/**
 * Extends MAPI property for embedded objects, such as an Outlook message.
 */
public class MapiObjectProperty extends MapiProperty {

    private final MapiPropertyContainer propertyContainer = new MapiPropertyContainer();
    private String documentName;
    private OleDocumentFormat oleDocumentFormat;

    /**
     * Initializes a new instance of the MapiObjectProperty class.
     * 
     * @param message Outlook message.
     */
    MapiObjectProperty(MapiMessage message)
    {
        this(922812429L);

        MemoryStream ms = new MemoryStream();
        // The message is serialized once into the property data, and its properties are also
        // mirrored so isOutlookMessage can check them without parsing.
        message.writeToOutputStream(ms);

        loadData(ms.toArray());

        for (MapiProperty prop : (IGenericCollection<MapiProperty>) message.getProperties().getValues()) {
            getProperties().add(prop.getTag(), prop);
        }
        setOleDocumentFormat(OleDocumentFormat.getMicrosoftOutlookMessage());
    }

    /**
     * Creates an abstract MapiProperty class.
     * 
     * @param tag The tag.
     */
    MapiObjectProperty(long tag)
    {
        super(tag);
    }

    /**
     * Gets a value indicating whether the object is the Outlook message.
     */
    public final boolean isOutlookMessage()
    {
        // an embedded message has a message class or a compressed RTF body
        if (getProperties().get_Item(1703966L) != null) {
            return true;
        }

        if (getProperties().get_Item(1703967L) != null) {
            return true;
        }

        return getProperties().containsKey(269025538L);
    }

    /**
     * Converts MapiProperty to the MapiMessage.
     */
    public final MapiMessage toMapiMessage()
    {
        // Empty data gives null rather than an exception; a non-message object throws.
        if (getData() == null || getData().length == 0)
            return null;

        if (!isOutlookMessage()) {
            throw new InvalidOperationException("The ObjectData is not a Outlook message.");
        }

        MapiMessageReader reader = new MapiMessageReader(new MemoryStream(getData()));
        try {
            return reader.readMessage();
        }
        finally {
            // The reader is disposed even when parsing fails.
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    /**
     * Gets the container of mapi properties.
     */
    final MapiPropertyContainer getPropertyContainer() {
        return propertyContainer;
    }

    /**
     * The document format.
     */
    final void setOleDocumentFormat(OleDocumentFormat value) {
        oleDocumentFormat = value;
    }

    /**
     * The document file name.
     */
    final void setDocumentName(String value) {
        documentName = value;
    }

    /**
     * Extracts the content stream.
     * 
     * @return Returns MemoryStream
     * @param message The message.
     */
    final MemoryStream extractContentStream(MapiMessage message) {
        MapiPropertyStream propertyStream = message.getPropertyStream();
        if (propertyStream == null) {
            return null;
        }

        MemoryStream ms = TypeConverter.cast(propertyStream.getContent(), MemoryStream.class);

        if (ms != null) {
            byte[] buffer = ms.toArray();

            // clear header from content
            // keep the first 24 bytes and drop the 8 bytes that follow them
            byte[] r = new byte[buffer.length - 8];

            ArrayCopier.copy(Array.boxing(buffer), 0, Array.boxing(r), 0, 24);
            ArrayCopier.copy(Array.boxing(buffer), 32, Array.boxing(r), 24, buffer.length - 32);
            ms = new MemoryStream(r);
        }

        return ms;
    }

    /**
     * The document format.
     */
    public final OleDocumentFormat getOleDocumentFormat() {
        // The format is filled in lazily, so an unknown format on an embedded message reads as an
        // Outlook message.
        if ((oleDocumentFormat == null || oleDocumentFormat == OleDocumentFormat.getUnknown()) && isOutlookMessage())
            oleDocumentFormat = OleDocumentFormat.getMicrosoftOutlookMessage();
        return oleDocumentFormat;
    }

    /**
     * The document file name.
     */
    public final String getDocumentName() {
        return documentName;
    }

    /**
     * Finds the document format.
     * 
     * @return Returns MapiPropertyFilter
     * @param storageName Name of the storage.
     */
    final MapiPropertyFilter findDocumentFormat(String storageName) {
        return OleDocumentFormatRegistry.getInstance().find(storageName);
    }

    public final MapiPropertyCollection getProperties() {
        return getPropertyContainer().getProperties();
    }

    /**
     * Returns a new MapiProperty class that is a copy of the current instance.
     * 
     * @return Returns MapiProperty
     */
    @Override
    MapiProperty copy() {
        MapiObjectProperty clonedValue = new MapiObjectProperty(getTag());
        // The data array and the sub-properties are shared with the copy, and the document name is
        // not copied.
        clonedValue.setData(getData());
        if (getProperties() != null) {
            getProperties().copyTo(clonedValue.getProperties());
        }
        clonedValue.setOleDocumentFormat(getOleDocumentFormat());
        return clonedValue;
    }
}
