package com.aspose.email;

import com.aspose.email.internal.core.Guid;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

/**
 * Writes a message as an MSG file property by property: the storages of the message, its
 * recipients and attachments (each a WriteContext), the streams of the properties that are not
 * kept in the properties stream, the properties streams and the name-id storage.
 */
final class PropertyWriter
{
    private final Stream stream;
    private final WriteContext root;
    private MsgStorage namedProperties;

    PropertyWriter(Stream stream)
    {
        this.stream = stream;
        // The root storage of the file is made with this fixed class id.
        root = new WriteContext(new MsgStorage(new Guid("00020D0B-0000-0000-C000-000000000046")));
    }

    WriteContext getRootContext()
    {
        return root;
    }

    String getAttachmentStorageName(int index)
    {
        return MapiStreamNames.getAttachVersionStreamName(index);
    }

    String getRecipientStorageName(int index)
    {
        return MapiStreamNames.getRecipientVersionStreamName(index);
    }

    /**
     * Adds a storage of the name to the storage of the context and gives its context.
     */
    WriteContext createStorage(String name, WriteContext parent)
    {
        MsgStorage storage = new MsgStorage();
        // The new storage joins the tree before its context is returned, so anything written
        // through that context ends up in the file.
        parent.getStorage().addContainer(name, storage);
        return new WriteContext(storage);
    }

    /**
     * Records the property for the properties stream and writes its stream when it has one.
     */
    void writeProperty(long tag, byte[] data, WriteContext context, MapiPropertyCollection properties)
    {
        writeMapiProperty(new MapiProperty(tag, data), context, properties);
    }

    void writeEntry(MapiPropertyValue entry, WriteContext context, MapiPropertyCollection properties)
    {
        writeMapiProperty(entry.toMapiProperty(), context, properties);
    }

    void writeMapiProperty(MapiProperty property, WriteContext context, MapiPropertyCollection properties)
    {
        // A null property writes nothing.
        if (property == null)
        {
            return;
        }
        // Every property is recorded for the properties stream, whether or not it also gets
        // streams of its own.
        properties.add(property.getTag(), property);
        int type = property.getDataType();
        // Multi-valued 8-bit string, Unicode string and binary types are written as several
        // streams instead of one.
        if (type == 0x101E || type == 0x101F || type == 0x1102)
        {
            MapiPropertyStream.writeMultiValueStreams(context.getStorage(), property, 0);
        }
        else
        {
            writeRawProperty(property.getTag(), property.getData(), context);
        }
    }

    /**
     * Writes the stream of the property, when its type keeps it in a stream.
     */
    void writeRawProperty(long tag, byte[] data, WriteContext context)
    {
        // The low 16 bits of the tag, its data type, decide whether a stream is written; null data
        // never writes one.
        if (MapiProperty.isExcludedType((int) (tag & 0xFFFFL)) && data != null)
        {
            context.getStorage().set_Item(MapiStreamNames.getPropertyStreamName(tag), new MemoryStream(data));
        }
    }

    /**
     * Writes the properties stream of the context.
     */
    void writePropertyStream(byte[] data, WriteContext context)
    {
        context.getStorage().set_Item(MapiStreamNames.getPropertiesStreamName(), new MemoryStream(data));
    }

    /**
     * Adds the name-id storage to the root storage.
     */
    void beginNamedProperties()
    {
        namedProperties = new MsgStorage();
        // Must run before writeNamedProperty: until then namedProperties is null, and a name not
        // found under the root would fail there.
        root.getStorage().set_Item(MapiStreamNames.getNameIdStreamName(), namedProperties);
    }

    /**
     * Writes a stream of the name-id mapping into the named storage.
     */
    void writeNamedProperty(MapiProperty property, String storageName)
    {
        // A storage of this name under the root is used when there is one; otherwise the name-id
        // storage is used.
        MsgStorage storage = root.getStorage().getContainer(storageName);
        if (storage == null)
        {
            storage = namedProperties;
        }
        storage.set_Item(MapiStreamNames.getPropertyStreamName(property.getTag()), new MemoryStream(property.getData()));
    }

    /**
     * Writes the compound file to the stream.
     */
    void finish()
    {
        // Call this last: the compound file is built from the storages as they stand at this
        // point.
        new CompoundFile(root.getStorage()).create(stream);
    }
}
