package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.collections.generic.IGenericEnumerator;

/**
 * The message store of a personal storage: the properties of the store object.
 */
public class MessageStore
{
    private final PstStoreReader session;
    private final MapiPropertyCollection properties = new MapiPropertyCollection();

    MessageStore(PstStoreReader session)
    {
        this.session = session;
        // Only entries that have data become properties. An entry with null data is skipped rather
        // than stored as an empty property.
        IGenericEnumerator<MapiPropertyValue> entries = session.getRootFolderEntries();
        while (entries.hasNext())
        {
            MapiPropertyValue value = entries.next();
            if (value.getData() != null)
            {
                properties.add(value.getTag(), value.toMapiProperty());
            }
        }
    }

    /**
     * Gets the properties of the store.
     */
    public final MapiPropertyCollection getProperties()
    {
        return properties;
    }

    /**
     * Gets the display name of the store, or an empty string.
     */
    public final String getDisplayName()
    {
        // The Unicode display name (type 001F) is tried first. The ANSI one (type 001E) is used
        // only when no Unicode one is present.
        if (properties.containsKey(0x3001001FL))
        {
            return MessageEncoder.getUnicode().decode(properties.get_Item(0x3001001FL).getData());
        }
        if (properties.containsKey(0x3001001EL))
        {
            return MessageEncoder.getAnsi().decode(properties.get_Item(0x3001001EL).getData());
        }
        return "";
    }

    /**
     * Gets the record key of the store, which the entry ids of its items hold.
     */
    final byte[] getRecordKey()
    {
        MapiProperty property = properties.get_Item(0x0FF90102L);
        // With no record key a new 16-byte array is returned, never null.
        return property == null ? new byte[16] : property.getData();
    }

    /**
     * Gets the entry id of the root of the folders (the IPM subtree), or null.
     */
    final byte[] getRootEntryId()
    {
        MapiProperty property = properties.get_Item(0x35E00102L);
        return property == null ? null : property.getData();
    }

    /**
     * Sets a property of the store and writes it to the storage.
     */
    final void setProperty(MapiProperty property)
    {
        // The local collection is updated first. Then only the changed property is passed to the
        // storage, in a collection of its own.
        properties.set_Item(property.getTag(), property);
        MapiPropertyCollection changed = new MapiPropertyCollection();
        changed.add(property.getTag(), property);
        session.updateFolderProperties(new NodeId(33L), changed);
    }
}
