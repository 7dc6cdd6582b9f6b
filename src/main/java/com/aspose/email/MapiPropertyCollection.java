package com.aspose.email;

import com.aspose.email.system.collections.generic.SortedList;

/**
 * Represents a collection of MAPI properties, found by their tags and kept in tag order.
 */
public class MapiPropertyCollection extends SortedList<Long, MapiProperty>
{
    /**
     * Initializes a new empty instance of the MapiPropertyCollection class.
     */
    public MapiPropertyCollection()
    {
    }

    /**
     * Adds the property with the given tag, replacing a property that has the tag already.
     *
     * @param tag The property tag.
     * @param property The property.
     */
    public void add(long tag, MapiProperty property)
    {
        // set_Item replaces an existing entry, so adding a tag twice never throws and the last
        // property wins.
        set_Item(tag, property);
    }

    /**
     * Gets the property with the given tag, or null.
     *
     * @param tag The property tag.
     */
    public MapiProperty get_Item(long tag)
    {
        return super.get_Item(tag);
    }

    /**
     * Tells whether a property with the given tag is in the collection.
     *
     * @param tag The property tag.
     */
    public boolean containsKey(long tag)
    {
        return super.containsKey(tag);
    }

    /**
     * Removes the property with the given tag.
     *
     * @param tag The property tag.
     */
    public void remove(long tag)
    {
        removeItemByKey(tag);
    }

    /**
     * Gets the tags of the properties.
     */
    public Long[] getTagArray()
    {
        return getKeys().toArray(new Long[0]);
    }

    /**
     * Copies the properties into another collection.
     *
     * @param target The collection to copy into.
     */
    public void copyTo(MapiPropertyCollection target)
    {
        for (MapiProperty property : getValues())
        {
            // Each property object is added under its own tag without cloning, so both collections
            // then hold it. A property with the same tag already in the target is replaced.
            target.add(property.getTag(), property);
        }
    }

    /**
     * Gets the size of the property data.
     */
    int getDataSize()
    {
        int size = 0;
        for (MapiProperty property : getValues())
        {
            size += property.getDataSize();
        }
        return size;
    }

    /**
     * Gets the RTF of the compressed RTF body (PR_RTF_COMPRESSED), or null.
     */
    byte[] getRtfBytes()
    {
        MapiProperty property = get_Item(0x10090102L);
        // A missing property, null data or fewer than 16 bytes gives null instead of passing the
        // data to the codec.
        if (property == null || property.getData() == null || property.getData().length < 16)
        {
            return null;
        }
        // The data is decompressed again on every call; nothing is cached.
        return new CompressionCodec().decompress(property.getData());
    }

    byte[] getRtfData()
    {
        return getRtfBytes();
    }

    byte[] getRtfBodyBytes()
    {
        return getRtfBytes();
    }

    byte[] getBodyData()
    {
        return getRtfBytes();
    }

    /**
     * Gets the named properties of the collection as the mapping storage resolves them, by tag.
     *
     * @param storage The named property mapping storage.
     */
    MapiPropertyCollection extractNamedProperties(MapiNamedPropertyMappingStorage storage)
    {
        MapiPropertyCollection result = new MapiPropertyCollection();
        // A null storage gives an empty collection, not an exception.
        if (storage == null)
        {
            return result;
        }
        for (MapiProperty property : getValues())
        {
            // A property that is already named is kept as it is; the others are resolved through
            // the storage, and those it cannot resolve (null) are left out.
            MapiNamedProperty named = property instanceof MapiNamedProperty ? (MapiNamedProperty) property
                    : storage.getNamedProperty(property);
            if (named != null)
            {
                result.add(named.getTag(), named);
            }
        }
        return result;
    }
}
