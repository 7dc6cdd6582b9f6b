package com.aspose.email;

import com.aspose.email.internal.io.FileHelper;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ObjectDisposedException;
import com.aspose.email.system.io.FileStream;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

/**
 * Reads a MapiMessage from an MSG file: every entry of the root storage is read by the reader
 * that the message gives for its name, the properties stream first.
 */
final class MapiMessageReader implements IDisposable
{
    private MsgStorage root;
    private Object source;

    /**
     * Opens the MSG file of the name.
     */
    MapiMessageReader(String fileName)
    {
        // The file is closed once the compound file is parsed. Later reads go through root, not
        // the file.
        FileStream stream = FileHelper.openRead(fileName);
        try
        {
            root = new CompoundFile(stream).getRoot();
        }
        finally
        {
            stream.dispose();
        }
    }

    /**
     * Opens the MSG file of the stream.
     */
    MapiMessageReader(Stream stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        root = new CompoundFile(stream).getRoot();
    }

    /**
     * Both setters share one field, so the last call wins. readMessage only uses the value if it
     * is a BodyContentSource.
     */
    void setBodyContentSource(BodyContentSource value)
    {
        source = value;
    }

    void setUserData(Object value)
    {
        source = value;
    }

    /**
     * Reads the message.
     */
    MapiMessage readMessage()
    {
        checkNotDisposed();
        // Without a BodyContentSource set, the message gets a fresh one. It is also stored as the
        // message's user data at the end.
        BodyContentSource content = source instanceof BodyContentSource ? (BodyContentSource) source : new BodyContentSource();
        MapiMessage message = MapiMessage.createFromSource(content);
        PropertyEntryList entries = new PropertyEntryList();
        for (String name : root.getKeys())
        {
            Object value = root.getProperty(name);
            PropertyInfo info = new PropertyInfo();
            info.name = name;
            // Sub-storages become nested entries (type 1). Streams become stream entries (type 2)
            // carrying their length.
            if (value instanceof MsgStorage)
            {
                info.type = 1;
                entries.addEntry(new NestedStorageEntry(info));
            }
            else
            {
                info.type = 2;
                info.size = ((MemoryStream) value).getLength();
                // the properties stream comes first: the code page of the message is in it
                if (MapiStreamNames.getPropertiesStreamName().equals(name))
                {
                    // Inserting at 0 puts the properties stream first whatever order the keys come
                    // in.
                    entries.insertItem(0, new StreamEntry(info));
                    continue;
                }
                entries.addEntry(new StreamEntry(info));
            }
        }
        for (PropertyEntry entry : entries)
        {
            MapiPropertyFilter reader = message.createMapiNode(entry.getName());
            // Entries that dispatchMultiValue handles are not passed to the reader a second time.
            if (!AbstractStorageReader.dispatchMultiValue(reader, message, entry, root))
            {
                reader.readProperty(message, entry, root);
            }
        }
        message.setUserData(content);
        return message;
    }

    /**
     * Reads the message, writes it back to the file without its attachments and returns them.
     */
    MapiAttachmentCollection removeAttachments(String fileName)
    {
        MapiMessage message = readMessage();
        // The removed attachments go to a collection with no owner, in their original order,
        // before the message's own collection is cleared.
        MapiAttachmentCollection removed = new MapiAttachmentCollection(null);
        removed.addRange(message.getAttachments());
        message.getAttachments().clear();
        message.removeProperty(0x0E1B000BL);
        message.setMessageFlags(message.getFlags() & ~0x10L);
        // The file is rewritten in place, so the original attachments survive only in the returned
        // collection.
        message.save(fileName);
        return removed;
    }

    /**
     * Removes the attachment storages of the file and sets its attachment count to 0, without
     * reading the message.
     */
    void destroyAttachments(String fileName)
    {
        // Works on the raw storages, so it is usable without a readable message.
        checkNotDisposed();
        for (String name : root.getKeys())
        {
            // Every root storage with this name prefix is dropped.
            if (name.startsWith("__attach_version1.0_#"))
            {
                root.removeItemByKey(name);
            }
        }
        MemoryStream properties = root.getStream(MapiStreamNames.getPropertiesStreamName());
        // Only patched when the stream is at least 24 bytes long, enough to reach the attachment
        // fields at 12 and 20, which are zeroed. A shorter stream is written back unchanged.
        if (properties != null && properties.getLength() >= 24)
        {
            byte[] data = properties.toArray();
            System.arraycopy(new byte[4], 0, data, 12, 4);
            System.arraycopy(new byte[4], 0, data, 20, 4);
            root.set_Item(MapiStreamNames.getPropertiesStreamName(), new MemoryStream(data));
        }
        // The whole root, minus the removed storages, is written to fileName.
        FileStream stream = new FileStream(fileName, 2);
        try
        {
            new CompoundFile(root).create(stream);
        }
        finally
        {
            stream.dispose();
        }
    }

    private void checkNotDisposed()
    {
        if (root == null)
        {
            throw new ObjectDisposedException("MapiMessageReader");
        }
    }

    /**
     * After dispose, readMessage, removeAttachments and destroyAttachments throw
     * ObjectDisposedException.
     */
    public void dispose()
    {
        root = null;
    }
}
