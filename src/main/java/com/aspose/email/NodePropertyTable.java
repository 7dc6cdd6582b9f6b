package com.aspose.email;

import com.aspose.email.internal.strings.Decimal;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.collections.generic.IGenericCollection;
import com.aspose.email.system.collections.generic.IGenericEnumerator;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;

/**
 * The property context (PC) of a node or of a subnode: a heap whose B-tree maps each property id
 * to its type and to its value, kept in the reference itself, in the heap or in a subnode
 * ([MS-PST] 2.3.3). It reads the properties of a context and writes new contexts.
 */
class NodePropertyTable
{
    private final BlockStore store;
    private final NodeEntry entry;
    private final BlockPointer block;

    /**
     * Opens the property context of a node.
     */
    NodePropertyTable(NodeId nodeId, PstFile file)
    {
        store = new BlockStore(nodeId, file);
        // A node has no subnode entry, so its values are read with a null entry.
        entry = null;
        block = file.getNodeBid(nodeId);
    }

    /**
     * Opens the property context of a subnode listed in the given subnode block.
     */
    NodePropertyTable(BlockPointer subnodeBlock, NodeId nodeId, PstFile file)
    {
        // The subnode is looked up in the given subnode block; its data block holds the heap.
        entry = file.getNodeEntry(subnodeBlock, nodeId);
        store = new BlockStore(nodeId, entry.getDataBid(), file);
        block = entry.getSubBid();
    }

    /**
     * Gets the subnode block of the node, where its tables and large values are.
     */
    final BlockPointer getBlock()
    {
        return block;
    }

    /**
     * Enumerates the properties: hasNext reads the next property and next returns it.
     *
     * @param metered whether the bytes read count as metered use
     */
    final IGenericEnumerator<MapiPropertyValue> readProperties(PstFile file, boolean metered)
    {
        return new PropertyReader(this, file, metered);
    }

    /**
     * Reads the properties that have a value into a collection.
     */
    final MapiPropertyCollection readCollection(PstFile file)
    {
        MapiPropertyCollection result = new MapiPropertyCollection();
        // Bytes read here always count as metered use.
        IGenericEnumerator<MapiPropertyValue> values = readProperties(file, true);
        while (values.hasNext())
        {
            MapiPropertyValue value = values.next();
            if (value.getData() != null)
            {
                result.add(value.getTag(), value.toMapiProperty());
            }
        }
        return result;
    }

    /**
     * Tells whether values of the type fit in 4 bytes and are kept in the reference itself.
     */
    static boolean isFixedType(int type)
    {
        switch (type)
        {
            case 0x0002:
            case 0x0003:
            case 0x0004:
            case 0x000A:
            case 0x000B:
                return true;
            default:
                return false;
        }
    }

    /**
     * Tells whether values of the type have a fixed size above 4 bytes and are always kept in the
     * heap.
     */
    static boolean isVariableType(int type)
    {
        switch (type)
        {
            case 0x0005:
            case 0x0006:
            case 0x0007:
            case 0x0014:
            case 0x0040:
            case 0x0048:
                return true;
            default:
                return false;
        }
    }

    /**
     * Writes the properties as a new property context; values too large for the heap, and
     * attached objects, go to new subnodes added to the list.
     *
     * @return the heap, saved; its block holds the context
     */
    static BlockStore buildBlockStore(MapiPropertyCollection properties, IGenericList<NodeEntry> subnodes, PstNodeStore nodeStore)
    {
        PstFile file = nodeStore.getPstFile();
        BlockStore store = new BlockStore(emptyHeap(), file);
        PageIndex index = new PageIndex(store, store.getRootId());
        List<Integer> ids = new List<Integer>();
        for (MapiProperty property : (IGenericCollection<MapiProperty>) properties.getValues())
        {
            // The tag holds the id in its high 16 bits and the type in its low 16 bits; 0x12340003
            // gives id 0x1234 and type 0x0003.
            int id = (int) ((property.getTag() >> 16) & 0xFFFF);
            int type = (int) (property.getTag() & 0xFFFF);
            // Only the first property with a given id is written, since the B-tree keeps one
            // record per id. A property with no data is skipped unless it is an attached object.
            if (ids.containsItem(id) || property.getData() == null && !(property instanceof MapiObjectProperty))
            {
                continue;
            }
            ids.addItem(id);
            long reference = writeValue(property, type, store, subnodes, nodeStore);
            // The record is 6 bytes: the 2-byte type, then the 4-byte reference, to match the
            // 6-byte values of the heap's B-tree.
            byte[] value = new byte[6];
            System.arraycopy(BitConverter.getBytesUInt16(type), 0, value, 0, 2);
            System.arraycopy(BitConverter.getBytesUInt32(reference), 0, value, 2, 4);
            index.insert(Decimal.fromInt16((short) id), value);
        }
        // The index is flushed before its header is stored in the root item, and the heap is saved
        // last, so the saved block holds both.
        index.flush();
        store.setItem(store.getRootId(), index.getHeader().toBytes());
        store.save();
        return store;
    }

    /**
     * Lays out the heap of an empty property context: the header of its B-tree (2-byte keys,
     * 6-byte values, no record yet) as the root item.
     */
    private static byte[] emptyHeap()
    {
        BlockState header = new BlockState(0x20, 0xBC, 12);
        GrowableLongTable map = new GrowableLongTable(0, 0);
        map.getSlots()[0] = header.getValue();
        BlockStore.Builder builder = new BlockStore.Builder(BlockPointer.empty(), 0, header, map, new List<byte[]>());
        builder.append(new byte[] { (byte) 0xB5, 2, 6, 0, 0, 0, 0, 0 });
        return builder.build(false);
    }

    private static long writeValue(MapiProperty property, int type, BlockStore store, IGenericList<NodeEntry> subnodes, PstNodeStore nodeStore)
    {
        byte[] data = property.getData();
        if (isFixedType(type))
        {
            byte[] value = new byte[4];
            // Up to 4 bytes are copied and the rest stay zero, so 2 bytes 01 00 give the reference
            // 1.
            System.arraycopy(data, 0, value, 0, Math.min(4, data.length));
            return BitConverter.toUInt32(value, 0);
        }
        if (property instanceof MapiObjectProperty)
        {
            NodeEntry subnode = writeObject((MapiObjectProperty) property, nodeStore);
            subnodes.addItem(subnode);
            // An object takes 8 bytes in the heap: the subnode's node id, then the data length (0
            // when there is no data). The reference is the heap id.
            byte[] value = new byte[8];
            System.arraycopy(BitConverter.getBytesUInt32(subnode.getNodeId().getValue()), 0, value, 0, 4);
            System.arraycopy(BitConverter.getBytesUInt32(data == null ? 0 : data.length), 0, value, 4, 4);
            return store.allocate(value);
        }
        // Multi-valued strings and binaries that have entries are written from those entries, not
        // from the data.
        if ((type == 0x101E || type == 0x101F || type == 0x1102) && property.getMVEntries() != null
                && property.getMVEntries().size() != 0)
        {
            data = MapiUtils.serializeMultiValue(property.getMVEntries(), type);
        }
        // Empty data gets the reference 0 and takes no heap space.
        if (data.length == 0)
        {
            return 0;
        }
        // Values up to 3580 bytes, and types with a fixed size, go in the heap. Larger ones get
        // their own subnode, and the reference is its node id.
        if (data.length <= 3580 || isVariableType(type))
        {
            return store.allocate(data);
        }
        NodeEntry subnode = nodeStore.getPstFile().createNodeEntry(data);
        subnode.setSize(data.length);
        subnodes.addItem(subnode);
        return subnode.getNodeId().getValue();
    }

    /**
     * Writes an attached object as a subnode: an embedded message as a message, anything else as
     * its data.
     */
    private static NodeEntry writeObject(MapiObjectProperty property, PstNodeStore nodeStore)
    {
        if (property.isOutlookMessage())
        {
            return nodeStore.toNodeEntry(property.toMapiMessage(), false);
        }
        PstFile file = nodeStore.getPstFile();
        BlockPointer bid = file.writeBlock(property.getData());
        // The counter of node type 9 is advanced before the id is created, as in buildNodeEntry.
        file.incrementNodeIndex((short) 9);
        NodeEntry result = new NodeEntry(file.createNodeId((short) 9).getValue(), bid.getRawValue(), 0L, file.getFormatVersion());
        result.setSize(property.getData().length);
        return result;
    }

    /**
     * Writes the properties as the property context of a new subnode of the given type.
     *
     * @param subnodes the subnodes of the new subnode, or null; those the context needs are added
     */
    static NodeEntry buildNodeEntry(MapiPropertyCollection properties, IGenericList<NodeEntry> subnodes, short nodeType, PstNodeStore nodeStore)
    {
        PstFile file = nodeStore.getPstFile();
        // With no list given, a fresh one collects the subnodes the context needs.
        IGenericList<NodeEntry> children = subnodes == null ? new List<NodeEntry>() : subnodes;
        // Subnodes already in the list are not counted in the size below; only those added by this
        // context are.
        int count = children.size();
        BlockStore store = buildBlockStore(properties, children, nodeStore);
        // With no subnodes, no list block is written and the entry gets an empty pointer.
        BlockPointer subBid = children.size() == 0 ? BlockPointer.empty() : file.writeNodeList(children, null);
        file.incrementNodeIndex(nodeType);
        NodeEntry result = new NodeEntry(file.createNodeId(nodeType).getValue(), store.getBlock().getRawValue(),
                subBid.getRawValue(), file.getFormatVersion());
        // The size is the heap plus the new subnodes; with 2 subnodes given and 3 after the build,
        // only the third is added.
        int size = store.getSize();
        for (int i = count; i < children.size(); i++)
        {
            size += children.get_Item(i).getSize();
        }
        result.setSize(size);
        return result;
    }

    /**
     * Writes the properties as the property context of a new node of the given type under the
     * parent, entered in the node B-tree.
     */
    static NodeId buildNode(MapiPropertyCollection properties, IGenericList<NodeEntry> subnodes, short nodeType, NodeId parent, PstNodeStore nodeStore)
    {
        NodeEntry result = buildNodeEntry(properties, subnodes, nodeType, nodeStore);
        nodeStore.getPstFile().addNode(result.getNodeId(), result.getDataBid(), result.getSubBid(), parent);
        return result.getNodeId();
    }

    /**
     * Writes the properties as the property context of the node with the given id: a new node
     * under the parent or, when it exists, in place of its data and subnodes.
     */
    static void writeRecord(MapiPropertyCollection properties, NodeId nodeId, NodeId parent, PstNodeStore nodeStore, boolean exists)
    {
        PstFile file = nodeStore.getPstFile();
        IGenericList<NodeEntry> children = new List<NodeEntry>();
        BlockStore store = buildBlockStore(properties, children, nodeStore);
        BlockPointer subBid = children.size() == 0 ? BlockPointer.empty() : file.writeNodeList(children, null);
        if (!exists)
        {
            file.addNode(nodeId, store.getBlock(), subBid, parent);
            return;
        }
        // The entry is rewritten to point at the new blocks before the old data block is released.
        BlockRecord record = file.findNbtEntry(nodeId);
        BlockPointer old = record.getDataBid();
        record.setDataBid(store.getBlock());
        record.setSubBid(subBid);
        file.writeNbtEntry(record);
        // An empty pointer has no block to release.
        if (!old.isEmpty())
        {
            file.releaseBlock(old);
        }
    }

    /**
     * Reads the properties of a context one by one.
     */
    private static class PropertyReader implements IGenericEnumerator<MapiPropertyValue>
    {
        private final NodePropertyTable owner;
        private final PstFile file;
        private final boolean metered;
        private final PageIndex index;
        private final PageIndex.EntryEnumerator entries;
        private MapiPropertyValue current;

        PropertyReader(NodePropertyTable owner, PstFile file, boolean metered)
        {
            this.owner = owner;
            this.file = file;
            this.metered = metered;
            index = new PageIndex(owner.store, owner.store.getRootAddress());
            entries = index.enumerate();
        }

        @Override
        public boolean hasNext()
        {
            // hasNext does the reading: it moves to the next record and decodes it. next only
            // returns that value, and returns null once the records run out.
            if (!entries.hasNext())
            {
                current = null;
                return false;
            }
            MapEntry entry = entries.getCurrent();
            byte[] value = (byte[]) entry.getValue();
            int type = BitConverter.toUInt16(value, 0);
            // The id comes from the record key and the type from the record value. The mask keeps
            // the tag an unsigned 32-bit value.
            long tag = MapiUtils.packInts(entry.getKey().getValue().intValue(), type) & 0xFFFFFFFFL;
            // The 4-byte reference at offset 2 is resolved by its type: a value kept in the
            // reference itself, in the heap, or in a subnode.
            byte[] data = index.readValue(file, type, BitConverter.toUInt32(value, 2), owner.entry);
            current = new MapiPropertyValue(tag, data, metered);
            return true;
        }

        @Override
        public MapiPropertyValue next()
        {
            return current;
        }

        @Override
        public void reset()
        {
            entries.reset();
        }

        @Override
        public void dispose()
        {
            entries.dispose();
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }
}
