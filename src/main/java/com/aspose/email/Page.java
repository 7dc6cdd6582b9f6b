package com.aspose.email;

import com.aspose.email.system.collections.generic.IGenericList;

/**
 * A block of the file as read or about to be written: a data block, a data tree block (XBLOCK or
 * XXBLOCK), or a subnode list block (SLBLOCK or SIBLOCK).
 */
interface Page
{
    /**
     * Gets the block trailer: the data size (kind), the signature (count), the CRC (size) and the
     * block id (address).
     */
    ObjectInfo getHeader();

    /**
     * Sets the trailer; its fields keep the meanings given for getHeader.
     */
    void setHeader(ObjectInfo value);

    /**
     * Gets the padding between the data and the trailer.
     */
    int getSequence();

    /**
     * Gets the size of the block data.
     */
    int getSize();

    /**
     * Gets the kind of block: 0 data, 1 data tree, 2 data tree of trees, 3 subnode list, 4
     * subnode index.
     */
    int getHeaderLength();

    /**
     * Releases the block: drops one reference and, when none is left, frees it and the blocks
     * below it.
     */
    void writeHeader(PstFile file);

    /**
     * Gets the data that the block holds, with the data of the blocks below it.
     */
    byte[] getBytes(PstFile file);

    /**
     * Adds the ids of the data blocks that hold the data of the node (for a subnode list, of the
     * given subnode) to the list.
     */
    void collectBlocks(NodeId nodeId, PstFile file, IGenericList<BlockPointer> result);
}
