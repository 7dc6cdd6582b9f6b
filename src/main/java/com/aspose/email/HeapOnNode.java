package com.aspose.email;

import com.aspose.email.system.BitConverter;
import com.aspose.email.system.collections.generic.List;

/**
 * A heap on a node (HN): the items kept in the data of a node, addressed by heap ids (HID), with
 * the client signature of the heap and the id of its root item. The data is split in pages of
 * at most one data block each; an id holds the page in its high 16 bits and the 1-based item
 * index in bits 5 to 15.
 */
class HeapOnNode
{
    private static final int PAGE_SIZE = 8176;

    private final PstFile file;
    private final NodeId nodeId;
    private final boolean nodeData;
    private BlockPointer dataBid;
    private int clientSig;
    private long rootId;
    private final List<List<byte[]>> pages = new List<List<byte[]>>();

    /**
     * Reads a heap from its data, for a heap written anew (the data of a template, or a new
     * heap).
     */
    HeapOnNode(byte[] data, PstFile file)
    {
        this(null, BlockPointer.empty(), false, file);
        // The data is split into pages: 10000 bytes give pages of 8176 and 1824.
        for (int offset = 0, index = 0; offset < data.length; offset += PAGE_SIZE, index++)
        {
            readPage(index, TreeBlock.slice(data, offset, Math.min(PAGE_SIZE, data.length - offset)));
        }
    }

    /**
     * Reads the heap of a node; saving it gives the node the new data.
     */
    HeapOnNode(NodeId nodeId, PstFile file)
    {
        this(nodeId, file.getDataBid(nodeId), true, file);
    }

    /**
     * Reads the heap held in a data block, the heap of a subnode.
     */
    HeapOnNode(NodeId nodeId, BlockPointer dataBid, PstFile file)
    {
        this(nodeId, dataBid, false, file);
    }

    private HeapOnNode(NodeId nodeId, BlockPointer dataBid, boolean nodeData, PstFile file)
    {
        this.file = file;
        this.nodeId = nodeId;
        this.dataBid = dataBid;
        this.nodeData = nodeData;
        if (!dataBid.isEmpty())
        {
            int count = file.getBlockSize(dataBid);
            for (int i = 0; i < count; i++)
            {
                // A one-block heap is that block itself; otherwise each child block is one page.
                readPage(i, file.readBlockData(count == 1 ? dataBid : file.getChildBid(dataBid, i)));
            }
        }
    }

    private void readPage(int index, byte[] data)
    {
        // The first two bytes give the offset of the page map.
        int mapOffset = BitConverter.toUInt16(data, 0);
        if (index == 0)
        {
            // Only page 0 carries the client signature and the root id.
            clientSig = data[3] & 0xFF;
            rootId = BitConverter.toUInt32(data, 4);
        }
        int count = BitConverter.toUInt16(data, mapOffset);
        List<byte[]> items = new List<byte[]>();
        for (int i = 0; i < count; i++)
        {
            // Item i spans consecutive map offsets, so a map of count items holds count + 1
            // offsets.
            int start = BitConverter.toUInt16(data, mapOffset + 4 + 2 * i);
            int end = BitConverter.toUInt16(data, mapOffset + 6 + 2 * i);
            items.addItem(TreeBlock.slice(data, start, end - start));
        }
        pages.addItem(items);
    }

    final NodeId getNodeId()
    {
        return nodeId;
    }

    /**
     * Gets the id of the root item, the item that the heap's client starts from.
     */
    final long getRootId()
    {
        return rootId;
    }

    /**
     * Gets the item with the given id; id 0 stands for an empty item.
     */
    final byte[] getItem(long hid)
    {
        // Only the low 32 bits count.
        if ((hid & 0xFFFFFFFFL) == 0)
        {
            return new byte[0];
        }
        // For example, id 0x10040 is page 1, index 2, which is list item 1.
        return pages.get_Item((int) ((hid >>> 16) & 0xFFFF)).get_Item((int) ((hid >> 5) & 0x7FF) - 1);
    }

    /**
     * Gets the item with the given id, as the tables read it.
     */
    final byte[] readItem(long hid)
    {
        return getItem(hid);
    }

    /**
     * Adds an item to the last page, or to a new page when it does not fit, and returns its id.
     */
    final long allocate(byte[] data)
    {
        // The +2 is the new item's map entry, so a page never grows past PAGE_SIZE.
        if (pages.size() == 0 || pageSize(pages.size() - 1) + data.length + 2 > PAGE_SIZE)
        {
            pages.addItem(new List<byte[]>());
        }
        List<byte[]> items = pages.get_Item(pages.size() - 1);
        items.addItem(data);
        // The index is 1-based, so the first item of page 0 gets id 0x20.
        return ((long) (pages.size() - 1) << 16) | ((long) items.size() << 5);
    }

    /**
     * Replaces the item with the given id.
     */
    final void setItem(long hid, byte[] data)
    {
        pages.get_Item((int) ((hid >>> 16) & 0xFFFF)).set_Item((int) ((hid >> 5) & 0x7FF) - 1, data);
    }

    /**
     * Tells whether the item with the given id can take the given size in its page.
     */
    final boolean fits(long hid, int size)
    {
        int page = (int) ((hid >>> 16) & 0xFFFF);
        // The old item's size is taken out before the new size is added.
        return pageSize(page) - getItem(hid).length + size <= PAGE_SIZE;
    }

    /**
     * Replaces the item with the given id; the heap is laid out again when saved, so the flag
     * changes nothing.
     */
    final void writeItem(long hid, byte[] data, boolean keepPlace)
    {
        setItem(hid, data);
    }

    /**
     * Gets the size of the heap data.
     */
    final int getSize()
    {
        int size = 0;
        for (int i = 0; i < pages.size(); i++)
        {
            size += pageSize(i);
        }
        return size;
    }

    private int pageSize(int index)
    {
        // A page is header, fixed map part, and each item plus 2, rounded up to even. Page 0 with
        // items of 5 and 10 bytes gives 37, rounded to 38.
        int size = headerSize(index) + 6;
        for (byte[] item : pages.get_Item(index))
        {
            size += item.length + 2;
        }
        return size + (size & 1);
    }

    private static int headerSize(int index)
    {
        // Page 0 takes 12, pages 8, 136, 264 and so on take 66, and the rest take 2.
        return index == 0 ? 12 : index % 128 == 8 ? 66 : 2;
    }

    /**
     * Writes the heap as the data of a new block (a data tree when it takes more than one page);
     * the heap of a node becomes the node's data and the node's old data is released.
     *
     * @return the id of the new block
     */
    final BlockPointer save()
    {
        byte[] data = new byte[0];
        for (int i = 0; i < pages.size(); i++)
        {
            BlockState header = new BlockState(rootId, clientSig, headerSize(i));
            GrowableLongTable map = new GrowableLongTable(0, 0);
            map.getSlots()[0] = header.getValue();
            BlockStore.Builder builder = new BlockStore.Builder(BlockPointer.empty(), i, header, map, new List<byte[]>());
            for (byte[] item : pages.get_Item(i))
            {
                builder.append(item);
            }
            data = MapiUtils.concatBytes(data, builder.build(i < pages.size() - 1));
        }
        // The new block is written and the record repointed before the old block is released, so
        // the node never points to a freed block.
        BlockPointer bid = file.writeBlock(data);
        if (nodeData)
        {
            BlockRecord record = file.findNbtEntry(nodeId);
            BlockPointer old = record.getDataBid();
            record.setDataBid(bid);
            file.writeNbtEntry(record);
            if (!old.isEmpty())
            {
                file.releaseBlock(old);
            }
        }
        // Updated so that release frees the block just written.
        dataBid = bid;
        return bid;
    }

    /**
     * Releases the block the heap was read from.
     */
    final void release()
    {
        if (!dataBid.isEmpty())
        {
            file.releaseBlock(dataBid);
        }
    }

    final PstFile getFile()
    {
        return file;
    }

    final BlockPointer getDataBid()
    {
        return dataBid;
    }
}
