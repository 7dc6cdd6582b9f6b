package com.aspose.email;

import com.aspose.email.system.BitConverter;
import com.aspose.email.system.collections.generic.IGenericEnumerator;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.io.MemoryStream;

/**
 * A heap on a node as the heap's B-tree and the property readers use it: items are blocks of the
 * heap, read and written by their heap ids.
 */
class BlockStore extends HeapOnNode
{
    BlockStore(byte[] data, PstFile file)
    {
        super(data, file);
    }

    BlockStore(NodeId nodeId, PstFile file)
    {
        super(nodeId, file);
    }

    BlockStore(NodeId nodeId, BlockPointer dataBid, PstFile file)
    {
        super(nodeId, dataBid, file);
    }

    /**
     * Gets the id of the root item.
     */
    final long getRootAddress()
    {
        return getRootId();
    }

    final byte[] readBlock(long hid)
    {
        return getItem(hid);
    }

    final byte[] readEntryData(long hid)
    {
        return getItem(hid);
    }

    final long writeBlock(byte[] data)
    {
        return allocate(data);
    }

    /**
     * Replaces an item when the new data fits in its page; otherwise the item is emptied and the
     * result is false, so the caller writes the data as a new item.
     */
    final boolean tryWriteBlock(long hid, byte[] data)
    {
        // The old item is emptied so its stale data no longer holds space; the caller must then
        // write the data with writeBlock.
        if (!fits(hid, data.length))
        {
            setItem(hid, new byte[0]);
            return false;
        }
        setItem(hid, data);
        return true;
    }

    /**
     * Gets the id of the block that holds the heap: the one it was read from or last saved to.
     */
    final BlockPointer getBlock()
    {
        return getDataBid();
    }

    /**
     * Reads the value of a property from the heap of a property context, or null when the
     * context has no property with that tag.
     */
    final byte[] readBytes(long tag)
    {
        PageIndex index = new PageIndex(this, getRootId());
        IGenericEnumerator<MapEntry> entries = index.enumerate();
        while (entries.hasNext())
        {
            MapEntry entry = entries.next();
            byte[] value = (byte[]) entry.getValue();
            int type = BitConverter.toUInt16(value, 0);
            // The key's low 16 bits are the property id, matched to the tag's high 16; the stored
            // type must equal the tag's low 16. E.g. tag 0x12340003 needs id 0x1234 and type
            // 0x0003.
            if ((entry.getKey().getValue().intValue() & 0xFFFF) == ((tag >> 16) & 0xFFFF) && type == (tag & 0xFFFF))
            {
                // Bytes 2 to 5 of the entry hold the value or the reference to it, as readValue
                // takes it.
                return index.readValue(getFile(), type, BitConverter.toUInt32(value, 2), null);
            }
        }
        return null;
    }

    /**
     * Lays out one page of a heap: its header, its items and its page map.
     */
    static class Builder
    {
        private final int pageIndex;
        private final BlockState header;
        private final GrowableLongTable map;
        private final List<byte[]> items;

        /**
         * @param bid the block the page is written for; the page is laid out whatever it is
         * @param pageIndex the index of the page in the heap; page 0 holds the heap header
         * @param header the heap header: root id (seed), client signature (count) and the
         *            offset where the items start (value)
         * @param map the page map, whose first slot holds the offset where the items start
         * @param items the items of the page
         */
        Builder(BlockPointer bid, int pageIndex, BlockState header, GrowableLongTable map, List<byte[]> items)
        {
            this.pageIndex = pageIndex;
            this.header = header;
            this.map = map;
            this.items = items;
        }

        /**
         * Adds an item after the last one.
         */
        final void append(byte[] data)
        {
            items.addItem(data);
            map.grow();
            // Each slot holds the offset where an item starts, so the new last slot is the end of
            // this item: items from 12, adding 5 bytes, gives 17.
            map.getSlots()[map.getLevel()] = map.getSlots()[map.getLevel() - 1] + data.length;
        }

        /**
         * Returns the bytes of the page; a padded page fills a whole data block, as every page
         * but the last of a heap does.
         */
        final byte[] build(boolean padded)
        {
            int count = map.getLevel();
            int mapOffset = (int) map.getSlots()[count];
            // The map must start on an even offset: an end of 17 gives a map at 18.
            mapOffset += mapOffset & 1;
            header.setValue(mapOffset);
            MemoryStream stream = new MemoryStream();
            stream.write(BitConverter.getBytesUInt16(mapOffset), 0, 2);
            // Only page 0 carries the heap header; its last 4 bytes each pack two 4-bit values,
            // the even buffer entry in the low nibble.
            if (pageIndex == 0)
            {
                stream.writeByte(header.getKind());
                stream.writeByte((byte) header.getCount());
                stream.write(BitConverter.getBytesUInt32(header.getSeed()), 0, 4);
                for (int i = 0; i < 8; i += 2)
                {
                    stream.writeByte((byte) ((header.getBuffer()[i] & 0x0F) | (header.getBuffer()[i + 1] << 4)));
                }
            }
            else if (pageIndex % 128 == 8)
            {
                stream.write(new byte[64], 0, 64);
            }
            for (byte[] item : items)
            {
                stream.write(item, 0, item.length);
            }
            // Writes the one byte the rounding above may have added.
            if (stream.getLength() < mapOffset)
            {
                stream.writeByte((byte) 0);
            }
            // The map: item count, mode, then count + 1 offsets, the last being the end of the
            // last item.
            stream.write(BitConverter.getBytesUInt16(count), 0, 2);
            stream.write(BitConverter.getBytesUInt16(map.getMode()), 0, 2);
            for (int i = 0; i <= count; i++)
            {
                stream.write(BitConverter.getBytesUInt16((int) map.getSlots()[i]), 0, 2);
            }
            if (padded)
            {
                // A padded page is exactly 8176 bytes long.
                stream.write(new byte[(int) (8176 - stream.getLength())], 0, (int) (8176 - stream.getLength()));
            }
            return stream.toArray();
        }
    }
}
