package com.aspose.email;

/**
 * An entry of a subnode index block (SIENTRY): the first node id of a subnode list block and the
 * block id of that list.
 */
class NodeIndexEntry
{
    private final NodeId nodeId;
    private final BlockPointer bid;

    NodeIndexEntry(long nodeId, long bid, int format)
    {
        // The file format is passed along so the raw block id is read for that format.
        this.nodeId = new NodeId(nodeId);
        this.bid = BlockPointer.fromValue(bid, format);
    }

    final NodeId getNodeId()
    {
        return nodeId;
    }

    final BlockPointer getBid()
    {
        return bid;
    }
}
