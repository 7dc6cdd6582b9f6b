package com.aspose.email;

/**
 * An entry of a subnode list (SLENTRY): the node id of the subnode, the block id of its data and
 * the block id of its own subnode list. The size counts the bytes the subnode adds to a message.
 */
class NodeEntry
{
    private final NodeId nodeId;
    private final BlockPointer dataBid;
    private final BlockPointer subBid;
    /**
     * Zero until setSize is called, since the constructor does not set it.
     */
    private int size;

    NodeEntry(long nodeId, long dataBid, long subBid, int format)
    {
        this.nodeId = new NodeId(nodeId);
        // The format decides how both raw block ids are read into pointers.
        this.dataBid = BlockPointer.fromValue(dataBid, format);
        this.subBid = BlockPointer.fromValue(subBid, format);
    }

    final NodeId getNodeId()
    {
        return nodeId;
    }

    final BlockPointer getDataBid()
    {
        return dataBid;
    }

    final BlockPointer getSubBid()
    {
        return subBid;
    }

    /**
     * Gets the data block id, as the table writers call it.
     */
    final BlockPointer getBid()
    {
        // These aliases return the same objects as getDataBid and getSubBid, so all of them always
        // agree.
        return dataBid;
    }

    /**
     * Gets the data block id, as the node store calls it.
     */
    final BlockPointer getDataBlock()
    {
        return dataBid;
    }

    /**
     * Gets the subnode block id, as the node store calls it.
     */
    final BlockPointer getSubnodeBlock()
    {
        return subBid;
    }

    /**
     * Gets the subnode block id, as the heap index calls it.
     */
    final BlockPointer getNbtEntry()
    {
        return subBid;
    }

    final int getSize()
    {
        return size;
    }

    final void setSize(int value)
    {
        size = value;
    }
}
