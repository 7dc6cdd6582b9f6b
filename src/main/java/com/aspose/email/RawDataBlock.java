/*
 * Stores a PstFile entry as a single raw data block of at most 8176 bytes. createWithKey rewrites
 * the block with new bytes, updates the node's page entry or swaps the old entry, and refreshes
 * the cached data and header. createFromBytes instead writes the bytes as a second block and puts
 * a two-child DataBlock tree over the existing address and the new one. Sequence 0 is the only
 * key.
 */
package com.aspose.email;

import com.aspose.email.internal.core.IntConverter;
import com.aspose.email.internal.globalization.CultureInfo;
import com.aspose.email.system.Array;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.InvalidOperationException;

class RawDataBlock extends StorageEntry {
    private byte[] data;

    /**
     * Keeps the given array as is; copy() produces a block with its own bytes.
     */
    public RawDataBlock(byte[] dataValue, int sequence, ObjectInfo header) {
        data = dataValue;
        this.setSequence(sequence);
        setHeader(header);
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public int getSize() {
        return getData().length;
    }

    @Override
    public int getHeaderLength() {
        return 0;
    }

    @Override
    BlockHandle createWithKey(NodeId nodeId, BlockPointer keyBlock, byte[] bytes, PstFile stream) {
        if (bytes == null || bytes.length == 0) {
            throw new ArgumentNullException("data", "The data of block cannot be null or empty.");
        }

        // Blocks over 8176 bytes are rejected before anything is written.
        if (bytes.length > 8176) {
            throw new InvalidOperationException("The data of block cannot be exceeds 8176 bytes in size");
        }

        BlockHandle dataBlock = stream.writeDataBlock(bytes, true);
        BbtEntry oldPage = stream.getBbtEntry(getHeader().getAddress());
        // The new entry inherits the old entry's reference count, and its length keeps the low 16
        // bits, which any size up to 8176 fits.
        BbtEntry newPage = new BbtEntry(dataBlock, bytes.length & 0xffff, oldPage.getReferenceCount());
        // With a node id, the node's page reference is updated; otherwise the old BBT entry is
        // swapped for the new one.
        if (nodeId != null) {
            stream.updatePageNode(nodeId, newPage);
        } else {
            stream.swapPages(oldPage, newPage);
        }

        // After writing, the cached data and header are replaced: size, a signature from the new
        // block's offset and pointer, a hash of the bytes, and the new pointer.
        data = bytes;
        ObjectInfo newHeader = new ObjectInfo(bytes.length & 0xffff,
                PstEncoding.computeSignature(dataBlock.getOffset(), dataBlock.getPointer()),
                MapiUtils.computeHash(bytes),
                dataBlock.getPointer());
        setHeader(newHeader);
        return dataBlock;
    }

    @Override
    BlockHandle createFromBytes(NodeId nodeId, byte[] bytes, PstFile stream) {
        if (bytes == null || bytes.length == 0) {
            throw new ArgumentNullException("data", "The data of block cannot be null or empty.");
        }

        if (bytes.length > 8176) {
            throw new InvalidOperationException("The data of block cannot be exceeds 8176 bytes in size");
        }

        BlockHandle dataBlock = stream.writeDataBlock(bytes, true);
        // The new block's entry starts with a reference count of 2.
        BbtEntry dataPage = new BbtEntry(dataBlock, bytes.length & 0xffff, 2);
        stream.writeBbtEntry(dataPage);

        DataBlock datablock = new DataBlock();
        datablock.setBlockCount(2);
        // Adds the low 16 bits of the header kind to the new byte count, so a kind of 100 plus 50
        // new bytes gives 150.
        datablock.setTotalSize((long) ((getHeader().getKind() & 0xffff) + Array.boxing(bytes).getLength()));
        // The existing block comes first and the new block second.
        datablock.getChildren().addItem(getHeader().getAddress());
        datablock.getChildren().addItem(dataBlock.getPointer());
        BbtEntry oldPage = stream.getBbtEntry(getHeader().getAddress());
        BlockHandle dataTreeBlock = stream.writePage(datablock);
        // The tree's entry takes over the reference count of the entry previously stored at the
        // header address.
        BbtEntry newPage = new BbtEntry(dataTreeBlock, datablock.getByteCount() & 0xffff, oldPage.getReferenceCount());
        if (nodeId != null) {
            stream.writePageNode(nodeId, newPage);
        } else {
            stream.writeBbtEntry(newPage);
        }

        return dataTreeBlock;
    }

    @Override
    public void writeHeader(PstFile stream) {
        // Passes the current entry, the header kind and the sequence to tryResizePage.
        stream.tryResizePage(stream.getBbtEntry(getHeader().getAddress()), getHeader().getKind(), getSequence());
    }

    @Override
    int measure(PstFile stream) {
        return 1;
    }

    @Override
    public byte[] getBytes(PstFile stream) {
        return getData();
    }

    @Override
    public void collectBlocks(NodeId nodeId, PstFile stream, IGenericList<BlockPointer> result) {
        // Adds only this block's own address; the node id is not used.
        result.addItem(getHeader().getAddress());
    }

    @Override
    BlockPointer lookupKey(int sequence, PstFile stream) {
        // Any sequence other than 0 throws ArgumentOutOfRangeException carrying the index as text.
        if (sequence != 0) {
            throw new ArgumentOutOfRangeException(IntConverter.toString(sequence, CultureInfo.getInvariantCulture()),
                    "Index out of range. This is a single-block configuration");
        }

        return getHeader().getAddress();
    }

    /**
     * Copies the bytes into a new array and passes the header as returned by getHeader.
     */
    RawDataBlock copy() {
        byte[] dataCopy = new byte[data.length];
        Array.copy(Array.boxing(data), Array.boxing(dataCopy), data.length);
        return new RawDataBlock(dataCopy, getSequence(), getHeader());
    }
}
