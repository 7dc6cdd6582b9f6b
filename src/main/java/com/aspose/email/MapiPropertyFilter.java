package com.aspose.email;

/**
 * Reads one entry of an MSG storage (a stream or a nested storage) into a property container.
 */
interface MapiPropertyFilter
{
    /**
     * Gets the tag of the property that the reader makes; readers of whole storages give a tag
     * that no property has.
     */
    long getTag();

    /**
     * Reads the entry of the storage into the container.
     *
     * @param container The property container.
     * @param entry The storage entry.
     * @param storage The storage that holds the entry.
     */
    void readProperty(MapiPropertyContainer container, PropertyEntry entry, MsgStorage storage);
}
