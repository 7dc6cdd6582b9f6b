/*
 * Reads, creates and edits a PST store through one stream that a BinaryReader and a BinaryWriter
 * share, so a seek on either one's base stream moves both. A lookup goes from a node id through
 * the node B-tree to a record holding the data and subnode bids, then through the block B-tree to
 * a BbtEntry with an offset and a size, and finally to readPageByDescriptor, which decodes the
 * bytes into a page. A write goes the other way. AllocationTracker finds room in the allocation
 * maps, blocks and pages go to new offsets, the B-trees are rewritten from leaf to root, and
 * commit frees the replaced pages and records the new roots in the header. Header values changed
 * in memory reach the file only through writeHeader, which also rewrites the two header CRCs.
 */
package com.aspose.email;

import com.aspose.email.internal.compression.DeflateStream;
import com.aspose.email.internal.core.ArrayUtil;
import com.aspose.email.internal.core.Decimal;
import com.aspose.email.internal.core.GarbageCollector;
import com.aspose.email.internal.core.MathUtil;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.diagnostics.Trace;
import com.aspose.email.internal.io.BinaryReader;
import com.aspose.email.internal.io.BinaryWriter;
import com.aspose.email.internal.io.FileUtil;
import com.aspose.email.internal.runtime.ObjectFactory;
import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.internal.streams.StreamUtil;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.KeyValuePair;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.NotImplementedException;
import com.aspose.email.system.io.FileStream;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

import java.io.OutputStream;
import java.util.Iterator;

// Reads and writes the node and block B-trees, the allocation maps and the header of a PST file.
class PstFile implements IDisposable {
    /**
     * Block B-tree (page type 128). It maps a block id to a BbtEntry holding the offset, the size
     * and the reference count. Each commit records its current root in the in-memory header.
     */
    private PageTree bbtCache;
    /**
     * Node B-tree (page type 129). It maps a node id to a BlockRecord holding the data bid, the
     * subnode bid and the parent id.
     */
    private PageTree nbtCache;
    /**
     * Null when the stream cannot be written. Every block allocation and every free goes through
     * it.
     */
    private AllocationTracker allocator;
    /**
     * The reader and the writer wrap the same stream, so seeking reader.getBaseStream() also
     * positions the writer. writeHeader and writePage both depend on this when they read back
     * bytes they have just written.
     */
    private BinaryReader reader;
    private BinaryWriter writer;
    /**
     * Filled by readHeader. The node id counters, the next block and page ids, the tree roots and
     * the free-space totals are changed here as writes happen.
     */
    private PstHeader header;
    /**
     * When set, close copies the whole stream into it before the reader and the writer are closed.
     */
    OutputStream output;

    /**
     * Creates a new empty PST structure in the stream.
     *
     * @param stream the target stream
     * @param format 0 for the 64-bit (Unicode) layout, 1 for the 32-bit (ANSI) layout
     */
    public PstFile(Stream stream, int format) {
        // A null or unreadable stream is refused before anything is written. The end of this
        // constructor reads back the header written here.
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (!stream.canRead()) {
            throw new InvalidOperationException("The stream can not be read.");
        }

        // The writer exists only for a writable stream. The writes below use it without a check,
        // so creating a store needs a stream that can be written.
        reader = new BinaryReader(stream);
        if (stream.canWrite()) {
            writer = new BinaryWriter(stream);
        }

        // Layout written in order: the header start, map pages of types 130 and 133, zero padding
        // up to 0x4200, the header trailer, map pages 132 and 131, and then 252928 zero bytes.
        writeHeaderFirst(format);
        writeBlockHeader(130, format);
        writeBlockHeader(133, format);

        // Pad to 0x4200
        while (writer.getBaseStream().getPosition() != 16896L) {
            writer.write((byte) 0);
        }

        writeHeaderTrailer(format);
        writeBlockHeader(132, format);
        writeBlockHeader(131, format);
        StreamPadding.writeZeros(writer.getBaseStream(), 252928);

        // header is still null at this point. incrementWriteCount therefore changes nothing, and
        // writeHeader skips its field writes. No allocator exists yet, so only the two header CRCs
        // are written, and readHeader checks them right after.
        incrementWriteCount();

        writeHeader();
        // open for reading
        stream.seek(0L, 0);
        // Rewinding lets readHeader parse the bytes just written, exactly as when an existing
        // store is opened. The allocator and the trees are built only after this, because both
        // read the header.
        header = readHeader();
        if (stream.canWrite()) {
            // The allocator must exist before the trees, since new PageTree(this, pageType) writes
            // an empty leaf and a root through it.
            allocator = new AllocationTracker(this);
        }

        // These trees are built from scratch by initRoot, which also stores their roots in the
        // in-memory header.
        bbtCache = new PageTree(this, 128);
        nbtCache = new PageTree(this, 129);
    }

    /**
     * Opens an existing PST structure.
     *
     * @param stream the source stream
     */
    public PstFile(Stream stream) {
        // If initialize fails, the reader, the writer and the given stream are closed or disposed
        // before the exception is rethrown. The caller must not use that stream afterwards.
        try {
            initialize(stream);
        } catch (RuntimeException ex) {
            if (reader != null) {
                reader.close();
            }
            if (writer != null) {
                writer.close();
            }
            if (stream != null) {
                stream.dispose();
            }
            reader = null;
            writer = null;
            throw ex;
        }
    }

    /**
     * Returns 0 for the 64-bit layout and 1 for the 32-bit layout, matching the format argument of
     * the creating constructor. Many readers and writers below choose field widths by it.
     */
    int getFormatVersion() {
        return header.getFormatVersion();
    }

    int getEncryptionType() {
        return header.getEncryptionType();
    }

    /**
     * Caches node data by node id. replaceNodeData removes a node's entry before writing, so a
     * later readDataBlock does not return the old bytes.
     */
    private final LruCache<Long, byte[]> dataCache = new LruCache<>();

    /**
     * Goes from the node id to its NBT record, then to the data bid, the BBT entry and the page,
     * and finally asks the page for its bytes. The result is cached under the node id.
     */
    byte[] readDataBlock(NodeId nid) {
        byte[] result = dataCache.get(nid.getValue());
        if (result != null) {
            return result;
        }

        byte[] data = readPageForNode(nid).getBytes(this);
        dataCache.put(Long.valueOf(nid.getValue()), data);
        return data;
    }

    /**
     * Caches block bytes by raw bid. A written block takes a fresh id from the header counter, so
     * new content never reuses the bid of a cached entry.
     */
    private final LruCache<Long, byte[]> blockCache = new LruCache<>();

    byte[] readBlockData(BlockPointer bid) {
        byte[] result = blockCache.get(bid.getRawValue());
        if (result != null) {
            return result;
        }

        byte[] data = readPageByBid(bid).getBytes(this);
        blockCache.put(Long.valueOf(bid.getRawValue()), data);
        return data;
    }

    /**
     * Finds the node in the node list stored in block bid, then reads that entry's data block.
     */
    byte[] readNodeData(BlockPointer bid, NodeId nodeId) {
        return readBlockData(getNodeEntry(bid, nodeId).getDataBid());
    }

    /**
     * bid must name a page that readPageByDescriptor returns as a BlockNodeList, because the cast
     * is not checked.
     */
    public NodeEntry getNodeEntry(BlockPointer bid, NodeId nodeId) {
        return ((BlockNodeList) readPageByBid(bid)).getEntry(nodeId, this);
    }

    public NodeEntry getNodeEntryByIndex(BlockPointer bid, int index) {
        return ((BlockNodeList) readPageByBid(bid)).getEntryAt(index, this);
    }

    /**
     * Reads the page by {@link BlockPointer} value.
     *
     * @param bid the bid value to perform the lookup
     * @return the object that holds the page data
     */
    Page readPageByBid(BlockPointer bid) {
        // getBbtEntry returns null for an unknown bid, so bid must be present in the block B-tree.
        return readPageByDescriptor(getBbtEntry(bid));
    }

    /**
     * Gets the node entries for specified parent node.
     *
     * @param parentNid Parent node ID
     * @return Collection of node entries
     */
    IGenericList<NodeEntry> getNodeEntries(NodeId parentNid) {
        // The child list of a node is found through the subnode bid of its NBT record. A zero
        // subnode id means the node has no children.
        BlockPointer bid = getNodeBid(parentNid);
        if (bid.getId() != 0L) {
            return ((BlockNodeList) readPageByBid(bid)).getEntries(this);
        }

        // If there is no data, return an empty collection
        return new List<>();
    }

    /**
     * Returns the data bid from the NBT record, or an empty pointer when the node id is not in the
     * node B-tree.
     */
    BlockPointer getDataBid(NodeId nid) {
        BlockRecord record = findNbtEntry(nid);
        if (record != null) {
            return record.getDataBid();
        }

        return BlockPointer.createEmpty();
    }

    /**
     * Returns the subnode bid, not the data bid. An unknown node gives an empty pointer.
     */
    BlockPointer getNodeBid(NodeId nid) {
        BlockRecord record = findNbtEntry(nid);
        if (record != null) {
            return record.getSubBid();
        }

        return BlockPointer.createEmpty();
    }

    /**
     * An unknown node gives null rather than an empty id, so callers must check the result.
     */
    NodeId getParentNodeId(NodeId nid) {
        BlockRecord record = findNbtEntry(nid);
        if (record != null) {
            return record.getParentId();
        }

        return null;
    }

    /**
     * Collects into a fresh list the bids that the page reports for nid, through the page's own
     * collectBlocks.
     */
    IGenericList<BlockPointer> collectBlockIds(BlockPointer bid, NodeId nid) {
        List<BlockPointer> list = new List<>();
        readPageByBid(bid).collectBlocks(nid, this, list);
        return list;
    }

    /**
     * Walks the whole node B-tree. A null parentNid matches any parent.
     */
    IGenericList<NodeId> findChildNodeIds(NodeId parentNid, short nidType) {
        return nbtCache.findNodeIds(parentNid, nidType);
    }

    BlockPointer getChildBid(BlockPointer bid, int index) {
        return ((StorageEntry) readPageByBid(bid)).lookupKey(index, this);
    }

    /**
     * Searches the BBT by the bid's id, not its raw value. castAs yields null when no entry
     * matches.
     */
    BbtEntry getBbtEntry(BlockPointer id) {
        return Operators.castAs(bbtCache.findEntry(id.getId()), BbtEntry.class);
    }

    BlockRecord findNbtEntry(NodeId nid) {
        // The return value is null if no node id is found
        return Operators.castAs(nbtCache.findEntry(nid.getValue()), BlockRecord.class);
    }

    // Writes the data as a single block or, when it is too large, as a block tree
    BlockPointer writeBlock(byte[] data) {
        // Data up to 8176 bytes is stored as one block. Larger data up to 8347696 bytes goes
        // through DataBlock.create, and anything bigger goes through IndirectBlock.create. For
        // example, 10000 bytes take the DataBlock path.
        if (data.length > 8176) {
            return data.length > 8347696 ? IndirectBlock.create(data, this).getBid() : DataBlock.create(data, this).getBid();
        }

        // writeBlockAt encodes the array it receives before writing it. Here that array is the
        // result of deepClone, not data itself.
        BlockHandle block = writeDataBlock((byte[]) Array.unboxing((Array) Array.boxing(data).deepClone()), true);
        // A new block starts with reference count 2. At that count tryResizePage frees the block
        // instead of only lowering the count.
        writeBbtEntry(new BbtEntry(block, Array.boxing(data).getLength(), 2));
        return block.getBid();
    }

    /**
     * Stores data as a new node, then writes a one-entry node list that holds it. The result pairs
     * the new node id with the list's bid, and the list is not linked to any parent.
     */
    KeyValuePair<NodeId, BlockPointer> writeNewNode(byte[] data) {
        IGenericList<NodeEntry> entries = new List<>();
        NodeEntry entry = createNodeEntry(data);
        entries.addItem(entry);
        BlockPointer bid = writeNodeList(entries, null);
        return new KeyValuePair<>(entry.getNodeId(), bid);
    }

    NodeEntry createNodeEntry(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // The node gets a fresh id of type 31 and no subnode list.
        return createNode(writeBlock(data), BlockPointer.createEmpty(), (short) 31);
    }

    BlockPointer writeNodeList(IGenericList<NodeEntry> entries, NodeId parentId) {
        // The list is written as a new page. When parentId is given, the parent's NBT record is
        // pointed at the list; otherwise the caller must link the returned bid. parentId must
        // exist, because findNbtEntry returns null for an unknown id.
        BlockHandle nodeListBlock = writePage(new NodeList3(entries));

        if (parentId != null) {
            BlockRecord record = findNbtEntry(parentId);
            record.setSubBid(nodeListBlock.getBid());
            writeNbtEntry(record);
        }

        return nodeListBlock.getBid();
    }

    /**
     * Creates new node.
     *
     * @param bid
     * @param bidSub
     * @param nodeIdType
     * @return
     */
    NodeEntry createNode(BlockPointer bid, BlockPointer bidSub, short nodeIdType) {
        // A node must have data. Only the subnode bid may be empty.
        if (bid.isEmpty()) {
            throw new ArgumentNullException("bid");
        }

        // The counter is raised before the id is built, so the new id uses the raised value. For
        // example, a counter at 1024 yields index 1025.
        incrementNodeIndex(nodeIdType);
        NodeId nodeId = createNodeId(nodeIdType);
        return new NodeEntry(nodeId.getValue(), bid.getRawValue(), bidSub.getRawValue(), getFormatVersion());
    }

    /**
     * bidBackLink is stored as the node's subnode bid. With incRefCount, the existing NBT record
     * is updated to point at the new data, and the old data and subnode blocks are released.
     * Without it, a new NBT entry is inserted and nothing is freed. The cache entry is removed
     * first so that readDataBlock cannot return the old bytes.
     */
    void replaceNodeData(byte[] data, NodeId nid, NodeId nidParent, BlockPointer bidBackLink, boolean incRefCount) {
        dataCache.remove(Long.valueOf(nid.getValue()));
        if (incRefCount) {
            BlockRecord record = findNbtEntry(nid);
            writeNewNodeData(data, nid, nidParent, bidBackLink);
            // The blocks are freed using the ids read before the update. Reading them after the
            // update would return the new blocks.
            freeBids(record.getDataBid(), record.getSubBid());
        } else {
            writeNodeData(data, nid, nidParent, bidBackLink);
        }
    }

    /**
     * Inserts a new NBT entry through addNode. writeNewNodeData below updates an existing entry
     * instead.
     */
    void writeNodeData(byte[] data, NodeId nid, NodeId nidParent, BlockPointer bidBackLink) {
        addNode(nid, writeBlock(data), bidBackLink, nidParent);
    }

    void writeNewNodeData(byte[] data, NodeId nid, NodeId nidParent, BlockPointer bidBackLink) {
        BlockPointer bid = writeBlock(data);

        // A missing parent is stored as node id 0.
        NodeId parentNid = nidParent;
        if (parentNid == null) {
            parentNid = new NodeId(0L);
        }

        writeNbtEntry(new BlockRecord(nid, bid, bidBackLink.getId(), parentNid, getFormatVersion()));
    }

    /**
     * With an existing bid, the stored page rebuilds itself with the new data and returns a new
     * handle; the rebuild is keyed by keyBid when keyBid is not empty. With an empty bid, the data
     * becomes one fresh block with reference count 2. The caller must store the returned bid.
     */
    BlockPointer updateBlock(NodeId nid, BlockPointer bid, BlockPointer keyBid, byte[] data) {
        if (!bid.isEmpty()) {
            StorageEntry entry = (StorageEntry) readPageByBid(bid);
            return !keyBid.isEmpty()
                    ? entry.createWithKey(nid, keyBid, data, this).getBid()
                    : entry.createFromBytes(nid, data, this).getBid();
        }

        BlockHandle block = writeDataBlock(data, true);
        writeBbtEntry(new BbtEntry(block, Array.boxing(data).getLength(), 2));
        return block.getBid();
    }

    /**
     * Chooses the layout by header length: 0 raw data, 1 DataBlock, 2 IndirectBlock, 3 node list,
     * 4 node index. Kinds 1 to 4 are written at a newly allocated offset, take id nextBlockId + 2
     * and then move the counter on by 4. Only node lists and node indexes get a BBT entry in this
     * method.
     */
    BlockHandle writePage(Page page) {
        BlockHandle handle = null;
        int size = 0;
        int padding = 0;
        long crc = 0L;
        switch (page.getHeaderLength()) {
            case 0:
                // Raw data is written as an ordinary data block, encoded with the file's crypt
                // method. It returns before the shared trailer code below.
                return writeDataBlock(((RawDataBlock) page).getData(), true);
            case 1: {
                DataBlock block = (DataBlock) page;
                size = block.getSize();
                padding = computePadding(size);
                // The space holds the body, the padding and the 16-byte trailer, and
                // computePadding makes the total a multiple of 64. For example, a 40-byte body
                // takes 40 + 8 + 16 = 64 bytes.
                long offset = allocator.allocate(size + padding + 16);
                writer.getBaseStream().seek(offset, 0);
                writer.write(block.getBlockType());
                writer.write(block.getLevel());
                writer.write(block.getEntryCount());
                writer.write(block.getTotalSize());
                for (BlockPointer bid : block.getEntries()) {
                    writer.writeUInt64(bid.getId());
                }
                // The reader and the writer share the stream, so stepping back size bytes from the
                // writer's position re-reads the body just written to compute its CRC. This works
                // only when size equals the number of body bytes written above.
                reader.getBaseStream().seek(-size, 1);
                crc = PstEncoding.computeCrc(reader.readBytes(size));
                // Pages take the next block id plus 2, while writeDataBlock uses the next id
                // itself. For example, with the next id at 8, a data block gets 8 and the counter
                // moves to 12; a page written after it gets 14 and the counter moves to 16.
                handle = new BlockHandle(header.getNextBlockId() + 2L, offset, header.getFormatVersion());
                break;
            }
            case 2: {
                IndirectBlock block = (IndirectBlock) page;
                size = block.getSize();
                padding = computePadding(size);
                long offset = allocator.allocate(size + padding + 16);
                writer.getBaseStream().seek(offset, 0);
                writer.write(block.getBlockType());
                writer.write(block.getLevel());
                writer.write(block.getEntryCount());
                writer.write(block.getTotalSize());
                for (BlockPointer bid : block.getEntries()) {
                    writer.writeUInt64(bid.getId());
                }
                reader.getBaseStream().seek(-size, 1);
                crc = PstEncoding.computeCrc(reader.readBytes(size));
                handle = new BlockHandle(header.getNextBlockId() + 2L, offset, header.getFormatVersion());
                break;
            }
            case 3: {
                NodeList3 nodeList = (NodeList3) page;
                // One node-list block holds at most 307 entries. Each entry is written as three
                // 8-byte values.
                if (nodeList.getEntries().size() <= 307) {
                    size = nodeList.getSize();
                    padding = computePadding(size);
                    long offset = allocator.allocate(size + padding + 16);
                    writer.getBaseStream().seek(offset, 0);
                    writer.write(nodeList.getBlockType());
                    writer.write(nodeList.getLevel());
                    writer.write(nodeList.getEntries().size());
                    // readNodeList expects the first Unicode entry at byte 8 of the body, after
                    // the type, the level, the count and these four zero bytes.
                    writer.writeInt(0);
                    for (NodeEntry entry : nodeList.getEntries()) {
                        // Only the low 32 bits of the node id are kept, in an 8-byte field.
                        // readNodeList reads back the first 4 bytes of it.
                        writer.writeUInt64(entry.getNodeId().getValue() & 0xffffffffL);
                        writer.writeUInt64(entry.getDataBid().getRawValue());
                        writer.writeUInt64(entry.getSubBid().getRawValue());
                    }
                    reader.getBaseStream().seek(-size, 1);
                    crc = PstEncoding.computeCrc(reader.readBytes(size));
                    handle = new BlockHandle(header.getNextBlockId() + 2L, offset, header.getFormatVersion());
                    break;
                }

                // Too many entries for one block: write groups of 307 entries and index them
                IGenericList<NodeIndexEntry> indexEntries = new List<>();
                // Ceiling division by 307. For example, 700 entries give (700 + 306) / 307 = 3
                // groups, holding 307, 307 and 86 entries.
                int groupCount = (nodeList.getEntries().size() + 306) / 307;
                for (int group = 0; group < groupCount; group++) {
                    IGenericList<NodeEntry> groupEntries = new List<>();
                    int count = group == groupCount - 1 ? nodeList.getEntries().size() - 307 * group : 307;
                    for (int k = group * 307; k < group * 307 + count; k++) {
                        groupEntries.addItem(nodeList.getEntries().get_Item(k));
                    }
                    // Each group is written recursively as its own node list. Its index entry is
                    // keyed by the node id of the group's first entry.
                    BlockHandle groupBlock = writePage(new NodeList3(groupEntries));
                    indexEntries.addItem(new NodeIndexEntry(nodeList.getEntries().get_Item(group * 307).getNodeId().getValue(),
                            groupBlock.getBid().getRawValue(), 0));
                }
                // The index page is written through the case 4 path, and that handle is returned
                // instead of a node-list handle.
                return writePage(new NodeIndex(indexEntries));
            }
            case 4: {
                NodeIndex nodeIndex = (NodeIndex) page;
                size = nodeIndex.getSize();
                padding = computePadding(size);
                long offset = allocator.allocate(size + padding + 16);
                writer.getBaseStream().seek(offset, 0);
                writer.write(nodeIndex.getBlockType());
                writer.write(nodeIndex.getLevel());
                writer.write(nodeIndex.getEntries().size());
                writer.writeInt(0);
                for (NodeIndexEntry entry : nodeIndex.getEntries()) {
                    writer.writeUInt64(entry.getNodeId().getValue() & 0xffffffffL);
                    writer.writeUInt64(entry.getBid().getRawValue());
                }
                reader.getBaseStream().seek(-size, 1);
                crc = PstEncoding.computeCrc(reader.readBytes(size));
                handle = new BlockHandle(header.getNextBlockId() + 2L, offset, header.getFormatVersion());
                break;
            }
            default:
                break;
        }
        if (handle != null) {
            // The padding zeros follow the body. The trailer then closes the 64-byte-aligned slot,
            // built from the ObjectInfo just set on the page.
            writer.write(new byte[padding]);
            page.setHeader(new ObjectInfo(page.getSize(), PstEncoding.computeSignature(handle.getOffset(), handle.getBid()), crc,
                    handle.getBid()));
            // Block trailer
            writer.write(page.getHeader().getKind());
            writer.write(page.getHeader().getCount());
            writer.write(page.getHeader().getSize());
            writePointer(page.getHeader().getAddress().getId());
            // Each block written here uses up 4 from the block id counter.
            advanceOffset();

            // Only node lists and node indexes are entered into the BBT here, with reference count
            // 2.
            if (page.getHeaderLength() == 3 || page.getHeaderLength() == 4) {
                writeBbtEntry(new BbtEntry(handle, size, 2));
            }
        } else {
            // Revert the file position and write zeros
            writer.seek(-size, 1);
            writer.write(new byte[size]);
        }

        writer.flush();
        return handle;
    }

    /**
     * Allocates the buffer length plus padding plus 16 bytes, writes the encoded block there with
     * id nextBlockId, then moves the counter on by 4. The caller adds the BBT entry. For example,
     * 100 bytes take 100 + 12 + 16 = 128 bytes.
     */
    BlockHandle writeDataBlock(byte[] buffer, boolean allowEncryption) {
        int cb = buffer.length + computePadding(buffer.length) + 16;

        long offset = allocator.allocate(cb);

        writeBlockAt(buffer, new BlockHandle(header.getNextBlockId(), offset, header.getFormatVersion()), allowEncryption);
        BlockPointer bid = BlockPointer.fromValue(header.getNextBlockId(), header.getFormatVersion());
        BlockHandle block = new BlockHandle(bid.getId(), offset, header.getFormatVersion());
        advanceOffset();
        return block;
    }

    /**
     * Writes the block to specified offset location.
     *
     * @param buffer          the data buffer
     * @param location        the location handle (bid and file offset)
     * @param allowEncryption whether the data is encoded with the file's crypt method
     */
    void writeBlockAt(byte[] buffer, BlockHandle location, boolean allowEncryption) {
        // Trailer layout after the 64-byte padding: the data length, a signature derived from the
        // offset and the bid, the CRC of the encoded data, and then the bid in the format's
        // pointer width.
        BlockPointer bid = location.getBid();
        long offset = location.getOffset();
        writer.getBaseStream().seek(offset, 0);

        if (allowEncryption) {
            switch (header.getCryptMethod()) {
                case 1:
                    PstEncoding.permute(buffer, true);
                    break;
                case 2:
                    // Cyclic encoding is keyed by the low 32 bits of the block id, the same key
                    // readLeafPage uses to decode.
                    PstEncoding.applyCyclic(buffer, bid.getId() & 0xffffffffL);
                    break;
                default:
                    break;
            }
        }

        // The CRC is computed after encoding, so it covers the bytes exactly as they are stored on
        // disk.
        long crc = PstEncoding.computeCrc(buffer);
        writer.write(buffer);
        writer.write(new byte[computePadding(Array.boxing(buffer).getLength())]);
        writer.write(Array.boxing(buffer).getLength());
        writer.write(PstEncoding.computeSignature(offset, bid));
        writer.write(crc);
        writePointer(bid.getId());

        writer.flush();
    }

    /**
     * Relinks node to new parent.
     *
     * @param bidNode
     * @param nidParentNew
     */
    void relinkNode(NodeId bidNode, NodeId nidParentNew) {
        // The node keeps its data and subnode blocks; only its parent changes.
        BlockRecord nodeRecord = findNbtEntry(bidNode);

        writeNbtEntry(new BlockRecord(nodeRecord.getNodeId(), nodeRecord.getDataBid(),
                nodeRecord.getSubBid().getId(), nidParentNew, 0));
    }

    // Exchanges the data and subnode blocks of two nodes, keeping their parents
    void swapNodes(NodeId nid, NodeId nodeIdOld) {
        // Both records are read before either is written. Otherwise the second lookup would see
        // the data already swapped.
        BlockRecord xnOld = findNbtEntry(nid);
        BlockRecord xn = findNbtEntry(nodeIdOld);
        BlockRecord xnOldNew = new BlockRecord(nid, xn.getDataBid(), xn.getSubBid().getId(), xnOld.getParentId(),
                getFormatVersion());
        BlockRecord xnNewOld = new BlockRecord(nodeIdOld, xnOld.getDataBid(), xnOld.getSubBid().getId(), xn.getParentId(),
                getFormatVersion());

        writeNbtEntry(xnOldNew);
        writeNbtEntry(xnNewOld);
    }

    void moveNode(NodeId nodeIdBack, NodeId nodeIdNew) {
        // nodeIdBack takes over the data and subnode blocks of nodeIdNew but keeps its own parent.
        // Both nodes then share the data block, so its reference count goes up by one.
        BlockRecord target = findNbtEntry(nodeIdBack);
        BlockRecord source = findNbtEntry(nodeIdNew);

        BbtEntry sourceBbt = getBbtEntry(source.getDataBid());
        writeNbtEntry(new BlockRecord(nodeIdBack, sourceBbt.getHandle().getBid(), source.getSubBid().getId(),
                target.getParentId(), getFormatVersion()));

        bumpRefCount(sourceBbt);
    }

    void insertNode(short nidType, long nidParentValue, long subBidValue, long sourceNidValue) {
        incrementNodeIndex(nidType);
        // The counter is raised before createNodeId, so the new node gets the raised index. The
        // new node shares the source node's data block.
        updateNodeAt(sourceNidValue, createNodeId(nidType).getValue(), nidParentValue, subBidValue);
    }

    void updateNodeAt(long sourceNid, long nid, long nidParent, long subBid) {
        // Inserts a record under node nid with the given parent and subnode, reusing the source
        // node's data block. The block's reference count grows by one, so freeing one of the two
        // nodes keeps the block for the other.
        BbtEntry entry = getBbtEntry(findNbtEntry(new NodeId(sourceNid)).getDataBid());
        writeNbtNode(new BlockRecord(nid, entry.getHandle().getBid().getId(), subBid, nidParent, header.getFormatVersion()));
        bumpRefCount(entry);
    }

    /**
     * Registers a new node of the given type whose data block is bidFolder. Unlike updateNodeAt,
     * this changes no reference count.
     */
    NodeId allocateNode(BlockPointer bidFolder, short nodeIdType, NodeId nodeIdParent, long subBidValue) {
        incrementNodeIndex(nodeIdType);

        NodeId nid = createNodeId(nodeIdType);

        writeNbtNode(new BlockRecord(nid, bidFolder, subBidValue, nodeIdParent, header.getFormatVersion()));

        return nid;
    }

    /**
     * Points the node at new data and subnode blocks, then releases one reference on the old data
     * block; the block is freed and zeroed when no other reference remains. newDataBid must have a
     * BBT entry, which supplies the bid actually stored.
     */
    void replaceNodeBids(NodeId nid, BlockPointer newDataBid, BlockPointer newSubBid) {
        BbtEntry newEntry = getBbtEntry(newDataBid);
        BlockRecord record = findNbtEntry(nid);
        BbtEntry oldEntry = getBbtEntry(record.getDataBid());
        record.setDataBid(newEntry.getHandle().getBid());
        record.setSubBid(newSubBid);
        writeNbtEntry(record);

        // The size and the padding come from the old entry. For example, a 100-byte block frees
        // 100 + 12 + 16 = 128 bytes.
        tryResizePage(oldEntry, oldEntry.getSize(), computePadding(oldEntry.getSize() & 0xffff));
    }

    /**
     * A missing parent becomes node id 0 and an empty data bid becomes bid 0. The record is
     * inserted, not updated.
     */
    void addNode(NodeId nid, BlockPointer dataBid, BlockPointer subBid, NodeId nodeIdParent) {
        NodeId nodeIdParentTemp = nodeIdParent;
        if (nodeIdParentTemp == null) {
            nodeIdParentTemp = new NodeId(0L);
        }

        writeNbtNode(new BlockRecord(nid, dataBid.isEmpty() ? BlockPointer.fromValue(0L, getFormatVersion()) : dataBid,
                subBid.getId(), nodeIdParentTemp, getFormatVersion()));
    }

    /**
     * Releases the node's data block, and its subnode block when there is one, before deleting the
     * NBT entry.
     */
    void removeNode(NodeId nid) {
        BlockRecord record = findNbtEntry(nid);
        freeBids(record.getDataBid(), record.getSubBid());
        removeNbtEntry(nid.getValue());
    }

    void freeNodeBlocks(NodeEntry nodeEntry) {
        freeBids(nodeEntry.getDataBid(), nodeEntry.getSubBid());
    }

    /**
     * Moves the node's data to the block of entry, then releases a reference on the old block and
     * writes entry with reference count 2.
     */
    void updatePageNode(NodeId nodeIdBack, BbtEntry entry) {
        BlockRecord record = findNbtEntry(nodeIdBack);
        BbtEntry oldEntry = getBbtEntry(record.getDataBid());
        record.setDataBid(entry.getHandle().getBid());
        writeNbtEntry(record);
        swapPages(oldEntry, entry);
    }

    /**
     * Unlike updatePageNode, this leaves the old data block as it is and inserts entry into the
     * BBT as given.
     */
    void writePageNode(NodeId nid, BbtEntry entry) {
        BlockRecord record = findNbtEntry(nid);
        record.setDataBid(entry.getHandle().getBid());
        writeNbtEntry(record);
        writeBbtEntry(entry);
    }

    /**
     * The old page loses one reference and is freed when no other reference remains. The new page
     * is stored with count 2.
     */
    void swapPages(BbtEntry oldPageEntry, BbtEntry newPageEntry) {
        tryResizePage(oldPageEntry, oldPageEntry.getSize(), computePadding(oldPageEntry.getSize() & 0xffff));
        newPageEntry.setRefCount(2);
        writeBbtEntry(newPageEntry);
    }

    /**
     * Updates an existing key in the node B-tree and commits at once. The commit frees the
     * replaced pages and stores the new root in the header.
     */
    void writeNbtEntry(BlockRecord entry) {
        nbtCache.updateEntry(entry);
        nbtCache.commit();
    }

    /**
     * Inserts, rather than updates, one entry and then commits. insertEntries splits full pages as
     * needed.
     */
    void writeBbtEntry(BbtEntry entry) {
        IGenericList<IndexRecord> list = new List<>();
        list.addItem(entry);
        bbtCache.insertEntries(list);
        bbtCache.commit();
    }

    /**
     * All entries go into one insert pass, so entries that land in the same leaf are added
     * together. There is a single commit at the end.
     */
    void writeBbtEntries(IGenericList<BbtEntry> list) {
        IGenericList<IndexRecord> entries = new List<>();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            entries.addItem((BbtEntry) iterator.next());
        }
        bbtCache.insertEntries(entries);
        bbtCache.commit();
    }

    /**
     * Rebuilds the parent's subnode list so that childNid's entry points at dataBid and keeps its
     * own subnode bid. list and the parent's BBT entry are handed to replaceEntry.
     */
    void updateNodeList(IGenericList<NodeEntry> list, BlockPointer dataBid, NodeId nid, NodeId childNid) {
        BbtEntry entry = getBbtEntry(findNbtEntry(nid).getSubBid());
        BlockNodeList nodeList = (BlockNodeList) readPageByDescriptor(entry);
        NodeEntry child = nodeList.getEntry(childNid, this);
        nodeList.replaceEntry(nid, entry,
                new NodeEntry(child.getNodeId().getValue(), dataBid.getRawValue(), child.getSubBid().getRawValue(), getFormatVersion()),
                list, this);
    }

    PstHeader getHeader() {
        return header;
    }

    // Writes the changed header values and recomputes both header CRCs
    void writeHeader() {
        // The field writes need a parsed header. The CRC part below runs even without one, as it
        // does during creation.
        if (header != null) {
            // The write count is stored at offset 40 in the Unicode layout and at offset 32 in the
            // ANSI layout.
            reader.getBaseStream().seek(header.getFormatVersion() == 0 ? 40L : 32L, 0);
            writer.write(header.getUnique());
            writer.seek(header.getNextBlockIdOffset(), 0);
            writePointer(header.getNextBlockId());
            writer.getBaseStream().seek(header.getAMapFreeOffset(), 0);
            writer.writeUInt64(header.getRoot().getAMapFree());
            writer.getBaseStream().seek(header.getAMapLastOffset(), 0);
            writer.writeUInt64(header.getRoot().getAMapLast());
            writer.getBaseStream().seek(header.getFileEofOffset(), 0);
            writer.writeUInt64(header.getRoot().getFileEof());
            writer.getBaseStream().seek(header.getPMapFreeOffset(), 0);
            writer.writeUInt64(header.getRoot().getPMapFree());
            writer.seek(header.getNextPageIdOffset(), 0);
            writePointer(header.getNextPageId());
            writer.seek(header.getNbtRootOffset(), 0);
            writeBlockRef(header.getRoot().getNbtRoot());
            writer.seek(header.getBbtRootOffset(), 0);
            writeBlockRef(header.getRoot().getBbtRoot());
            // Writes one counter for each NidType value, 4 bytes apart. Counters at other indexes
            // are not written back.
            Iterator iterator = com.aspose.email.system.Enum.getValues(Operators.typeOf(NidType.class)).iterator();
            while (iterator.hasNext()) {
                long value = (Long) iterator.next();
                writer.seek(header.getNodeIdCountersOffset() + 4 * (int) value, 0);
                writer.write(header.getNodeIdCounters()[(int) value]);
            }
        }
        // The allocator flush writes the allocation-map validity flag in the header, so it must
        // happen before the CRCs are taken.
        flushAllocator();

        // CRC of the 471 bytes after the magic
        reader.getBaseStream().seek(8L, 0);
        long crcPartial = PstEncoding.computeCrc(reader.readBytes(471));
        // The partial CRC goes at offset 4, just after the magic. The full CRC goes at offset 524,
        // immediately after the 516 bytes it covers.
        writer.seek(4, 0);
        writer.write(crcPartial);
        writer.flush();

        // CRC of the 516 bytes after the magic
        reader.getBaseStream().seek(8L, 0);
        long crcFull = PstEncoding.computeCrc(reader.readBytes(516));
        writer.seek(524, 0);
        writer.write(crcFull);
        writer.flush();
    }

    /**
     * Raises the header's unique value by one on each call; writeHeader stores it at offset 40 or
     * 32. Before a header has been parsed this does nothing.
     */
    void incrementWriteCount() {
        if (header != null) {
            header.setUnique(header.getUnique() + 1L);
        }
    }

    /**
     * nidType indexes the 32 counters directly, so a value outside 0 to 31 throws.
     */
    void incrementNodeIndex(short nidType) {
        header.getNodeIdCounters()[nidType] += 1L;
    }

    /**
     * Performs application-defined tasks associated with freeing, releasing,
     * or resetting unmanaged resources.
     */
    @Override
    public void dispose() {
        // Closes the reader and the writer. When output is set, the stream is first copied there.
        close(true);
        GarbageCollector.suppressFinalize(this);
    }

    /**
     * Copies the PST file content into a file.
     *
     * @param targetPath path of the file to copy PST content into
     */
    void saveAs(String targetPath) {
        // The copy starts at offset 0 and leaves the stream positioned at its end. outStream is
        // disposed even when the copy fails.
        FileStream outStream = FileUtil.create(targetPath);
        try {
            reader.getBaseStream().seek(0L, 0);
            StreamHelper.copy(reader.getBaseStream(), outStream);
        } finally {
            if (outStream != null) {
                outStream.dispose();
            }
        }
    }

    /**
     * Writes new signature
     */
    void writeSignature() {
        // Version 36 is not supported here. The client magic is written at offset 8 and the client
        // version two bytes further on, and both are mirrored into the header. The header CRCs are
        // not updated until writeHeader runs.
        if (header.getVersion() == 36) {
            throw new NotImplementedException();
        }

        writer.seek(8, 0);
        writer.write(19795);
        header.setMagicClient(19795);
        writer.seek(2, 1);
        writer.write(19);
        header.setClientVersion(19);
    }

    int getBlockSize(BlockPointer bid) {
        return ((StorageEntry) readPageByBid(bid)).measure(this);
    }

    NodeId createNodeId(short nidType) {
        // Combines the type with the counter's current value. Callers raise the counter first.
        return new NodeId(nidType, header.getNodeIdCounters()[nidType]);
    }

    void releaseBlock(BlockPointer bid) {
        readPageByBid(bid).writeHeader(this);
    }

    /**
     * Does nothing for a bid that is not in the BBT.
     */
    void freeBidEntry(BlockPointer id) {
        BbtEntry entry = getBbtEntry(id);
        if (entry != null) {
            Page page = readPageByDescriptor(entry);
            tryResizePage(entry, page.getHeader().getKind(), page.getSequence());
        }
    }

    // Drops a reference; frees and zeroes the block once no more references remain
    boolean tryResizePage(BbtEntry entry, int size, int padding) {
        // Blocks are written with count 2, so a count above 2 means other references remain: a
        // count of 3 drops to 2 and the block stays. At 2 or below, the BBT entry is removed, size
        // + padding + 16 bytes go back to the allocation map, and that area is overwritten with
        // zeros.
        if ((entry.getRefCount() & 0xffff) > 2) {
            dropRefCount(entry);
            return false;
        }
        removeBbtEntry(entry.getHandle().getBid().getId());
        allocator.free((size & 0xffff) + padding + 16, entry.getHandle().getOffset());
        writer.getBaseStream().seek(entry.getHandle().getOffset(), 0);
        StreamPadding.writeZeros(writer.getBaseStream(), (size & 0xffff) + padding + 16);
        return true;
    }

    /**
     * Nothing is flushed for a read-only stream, because no allocator exists then.
     */
    private void flushAllocator() {
        if (allocator != null) {
            allocator.flush();
        }
    }

    /**
     * Calculates padding that aligns a block with its 16-byte trailer to 64 bytes.
     *
     * @param dataLength The data length.
     * @return align padding
     */
    private static int computePadding(int dataLength) {
        // For example, 100 bytes give ceiling(116 / 64) × 64 − 116 = 128 − 116 = 12. 48 bytes give
        // 64 − 64 = 0.
        return Decimal.toInt32(Decimal.multiply(MathUtil.ceiling(Decimal.divide(Decimal.fromInt(dataLength
                + 16), new Decimal("64")).getValue()), Decimal.fromInt(64))) - (dataLength + 16);
    }

    private void close(boolean releaseManagedResources) {
        if (releaseManagedResources) {
            // The copy to output happens while the writer is still open, before anything is
            // closed.
            if (writer != null && output != null) {
                writer.flush();
                StreamUtil.copyToOutputStream(writer.getBaseStream(), output);
            }
            if (reader != null) {
                reader.close();
            }
            if (writer != null) {
                writer.close();
            }
        }
        // The fields are cleared even when releaseManagedResources is false.
        reader = null;
        writer = null;
    }

    private BinaryReader getReader() {
        return reader;
    }

    private BinaryWriter getWriter() {
        return writer;
    }

    /**
     * The reader and the writer are created only if they are not already set. The header must be
     * parsed first. The trees then open at the header's roots, and the allocator is created only
     * for a writable stream.
     */
    private void initialize(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (!stream.canRead()) {
            throw new InvalidOperationException("The stream can not be read.");
        }

        if (reader == null) {
            reader = new BinaryReader(stream);
        }

        if (stream.canWrite() && writer == null) {
            writer = new BinaryWriter(stream);
        }

        // Everything after this depends on the header. The trees take their root handles from it,
        // and AllocationTracker takes the offset of the last allocation map.
        header = readHeader();
        bbtCache = new PageTree(this, header.getRoot().getBbtRoot());
        nbtCache = new PageTree(this, header.getRoot().getNbtRoot());
        if (stream.canWrite()) {
            allocator = new AllocationTracker(this);
        }
    }

    /**
     * Writes the header tail from 0x4200. It starts with type bytes and a count, followed by 119
     * or 120 values depending on the layout, of which only the first is non-zero. It ends with the
     * page type byte -122 written twice and the offset 16896.
     */
    private void writeHeaderTrailer(int format) {
        writer.write((byte) 0);
        writer.write((byte) 1);
        writer.write(0);
        writer.writeInt(1);
        int cNodes = format == 0 ? 119 : 120;
        for (int i = 0; i < cNodes; i++) {
            if (i == 0) {
                writer.write(4160749568L);
            } else {
                writer.writeInt(0);
            }
        }
        writer.write(new byte[12]);
        writer.write((byte) -122);
        writer.write((byte) -122);
        writer.write(0);
        writer.writeInt(0);
        if (format == 0) {
            writer.writeUInt64(16896L);
        } else {
            writer.write(16896L);
        }
    }

    // Writes a 512-byte map page of the given type at the current position
    private void writeBlockHeader(int pageType, int format) {
        // The page's own offset is captured before writing, because it ends the trailer, in the
        // field that readNodeHeader reads as the pointer.
        long offset = writer.getBaseStream().getPosition();

        byte[] fill = new byte[496];

        // Type 132 marks its first two bytes as used, which at one bit per 64-byte unit is 2 × 8 ×
        // 64 = 1024 bytes. Type 131 marks all 496 bytes. Both lower the free total by 512 when a
        // header exists.
        if (pageType == 132) {
            fill[0] = -1;
            fill[1] = -1;
            if (header != null) {
                header.getRoot().setAMapFree(header.getRoot().getAMapFree() - 512L);
            }
        }

        if (pageType == 131) {
            for (int i = 0; i < fill.length; i++) {
                fill[i] = -1;
            }
            if (header != null) {
                header.getRoot().setAMapFree(header.getRoot().getAMapFree() - 512L);
            }
        }

        // ANSI map pages carry 4 extra bytes before the fill, which is why getAllocationPage skips
        // a UInt32 in that layout. The CRC covers those 4 bytes too.
        if (format == 1) {
            fill = PstEncoding.prepend(new byte[4], fill);
        }

        long crc = PstEncoding.computeCrc(fill);
        writer.write(fill);
        writer.write((byte) pageType);
        writer.write((byte) pageType);
        writer.write(0);
        writer.write(crc);

        if (format == 0) {
            writer.writeUInt64(offset);
        } else {
            writer.write(offset);
        }
    }

    private void writeHeaderBody(int format) {
        writer.writeInt(0);

        if (format == 0) {
            writer.writeUInt64(271360L);
            writer.writeUInt64(17408L);
            writer.writeUInt64(252928L);
            writer.writeUInt64(0L);
            writer.write(Decimal.fromInt(0).getValue());
            writer.write(Decimal.fromInt(0).getValue());
        } else {
            writer.write(271360L);
            writer.write(17408L);
            writer.write(241536L);
            writer.write(0L);
            writer.writeUInt64(0L);
            writer.writeUInt64(0L);
        }
        writer.write((byte) 2);
        writer.write((byte) 0);
        writer.write(0);
    }

    /**
     * Always starts at offset 0. Writes the magic, the client magic, the version (23 for Unicode,
     * 15 for ANSI), the client version and the platform bytes, then the ids, the 32 counters, the
     * root body and the fill that readHeader skips.
     */
    private void writeHeaderFirst(int format) {
        if (writer.getBaseStream().getPosition() != 0L) {
            writer.seek(0, 0);
        }
        writer.writeInt(1313096225);
        writer.writeInt(0);
        writer.write(19795);
        writer.write(format == 0 ? 23 : 15);
        writer.write(19);
        writer.write((byte) 1);
        writer.write((byte) 1);
        writer.writeUInt64(0L);

        if (format == 0) {
            writer.writeUInt64(4294967300L);
            writer.writeUInt64(2L);
        } else {
            writer.write(4L);
            writer.write(2L);
        }

        writer.writeInt(0);

        // Initial node id counters
        for (int i = 0; i < 32; i++) {
            switch (i) {
                case 3:
                    writer.writeInt(16384);
                    break;
                case 4:
                    writer.writeInt(65536);
                    break;
                case 8:
                    writer.writeInt(32768);
                    break;
                default:
                    writer.writeInt(1024);
                    break;
            }
        }
        if (format == 0) {
            writer.writeInt(0L);
        }
        writeHeaderBody(format);
        if (format == 0) {
            writer.writeInt(0);
        }

        for (int i = 0; i < 64; i++) {
            writer.write(4294967295L);
        }

        writer.write((byte) -128);
        writer.write((byte) 1);
        writer.write(0);
        if (format == 0) {
            writer.writeUInt64(4L);
            writer.writeInt(0);
        } else {
            writer.writeInt(0L);
            writer.writeInt(0);
        }

        for (int i = 0; i < 9; i++) {
            writer.writeInt(0);
        }
    }

    /**
     * Reads the fields in file order. The layout branch relies on getFormatVersion answering from
     * the version fields already set. Unused fields are read and discarded so that the position
     * stays correct.
     */
    private PstHeader readHeader() {
        PstHeader result = new PstHeader();
        result.setMagic(reader.readUInt32());
        result.setCrcPartial(reader.readUInt32());
        result.setMagicClient(reader.readUInt16());
        result.setVersion(reader.readUInt16());
        result.setClientVersion(reader.readUInt16());
        result.setPlatformCreate(reader.readByte());
        result.setPlatformAccess(reader.readByte());
        reader.readUInt32();
        reader.readUInt32();
        if (result.getFormatVersion() == 0) {
            result.setUnusedBid(reader.readUInt64());
        } else {
            result.setNextBlockId(reader.readUInt32());
        }
        result.setNextPageId(result.getFormatVersion() == 0
                ? reader.readUInt64()
                : reader.readUInt32() & 0xffffffffL);
        result.setUnique(reader.readUInt32());
        result.setNodeIdCounters(new long[32]);
        for (int i = 0; i < 32; i++) {
            result.getNodeIdCounters()[i] = reader.readUInt32();
        }
        if (result.getFormatVersion() == 0) {
            reader.readUInt64();
            result.setRoot(readRootPage(result.getFormatVersion()));
            result.setAlign(reader.readUInt32());
            reader.readBytes(128);
            reader.readBytes(128);
            result.setSentinel(reader.readByte());
            result.setCryptMethod(reader.readByte() & 0xff);
            reader.readUInt16();
            result.setNextBlockId(reader.readUInt64());
            result.setCrcFull(reader.readUInt32());
            reader.readBytes(3);
            reader.readByte();
            reader.readBytes(32);
        } else {
            result.setRoot(readRootPage(result.getFormatVersion()));
            reader.readBytes(128);
            reader.readBytes(128);
            result.setSentinel(reader.readByte());
            result.setCryptMethod(reader.readByte() & 0xff);
            reader.readUInt16();
            reader.readUInt16();
            reader.readBytes(8);
            reader.readUInt32();
            reader.readBytes(3);
            reader.readByte();
            reader.readBytes(32);
        }

        // isCrcValid reads through the same reader, so the position just past the header is saved
        // here and restored afterwards.
        long crcHeaderStart = reader.getBaseStream().getPosition();

        if (!result.isCrcValid(reader)) {
            throw new AsposeException("Header CRC is not valid !");
        }

        reader.getBaseStream().seek(crcHeaderStart, 0);

        return result;
    }

    private PstRoot readRootPage(int format) {
        PstRoot root = new PstRoot();
        reader.readUInt32();
        // ANSI values are read as 32 bits and masked so they stay unsigned inside a long.
        root.setFileEof(format == 0 ? reader.readUInt64() : reader.readUInt32() & 0xffffffffL);
        root.setAMapLast(format == 0 ? reader.readUInt64() : reader.readUInt32() & 0xffffffffL);
        // The file offset of the free total is kept so that it can be written back in place later;
        // the same is done for the validity flag below.
        root.setAMapFreeOffset(reader.getBaseStream().getPosition());
        root.setAMapFree(format == 0 ? reader.readUInt64() : reader.readUInt32() & 0xffffffffL);
        root.setPMapFree(format == 0 ? reader.readUInt64() : reader.readUInt32() & 0xffffffffL);
        long nbtBid = format == 0 ? reader.readUInt64() : reader.readUInt32() & 0xffffffffL;
        long nbtOffset = format == 0 ? reader.readInt64() : reader.readInt32();
        root.setNbtRoot(new BlockHandle(nbtBid, nbtOffset, format));
        long bbtBid = format == 0 ? reader.readUInt64() : reader.readUInt32() & 0xffffffffL;
        long bbtOffset = format == 0 ? reader.readInt64() : reader.readInt32();
        root.setBbtRoot(new BlockHandle(bbtBid, bbtOffset, format));
        root.setValidFlagOffset(reader.getBaseStream().getPosition());
        root.setAMapValid(reader.readByte() & 0xff);
        reader.readByte();
        reader.readUInt16();
        return root;
    }

    // Reads the trailer of a B-tree or allocation map page
    private OleTreeEntry readNodeHeader() {
        OleTreeEntry trailer = new OleTreeEntry();
        trailer.setFlags(reader.readByte() & 0xff);
        reader.readByte();
        trailer.setIndex(reader.readUInt16());
        // The Unicode layout stores the CRC, which is kept in the size field, before the pointer.
        // The ANSI layout stores it after.
        if (header.getFormatVersion() == 0) {
            trailer.setSize(reader.readUInt32());
            trailer.setNode(new BlockPointer(reader.readUInt64()));
        } else {
            trailer.setNode(new BlockPointer(reader.readUInt32()));
            trailer.setSize(reader.readUInt32());
        }
        return trailer;
    }

    // Reads the trailer of a data block
    private ObjectInfo readPageTrailer() {
        // Same field swap as in readNodeHeader: Unicode puts the CRC before the bid, and ANSI puts
        // it after.
        int size = reader.readUInt16();
        int signature = reader.readUInt16();
        long crc;
        BlockPointer bid;
        if (header.getFormatVersion() == 0) {
            crc = reader.readUInt32();
            bid = new BlockPointer(reader.readUInt64());
        } else {
            bid = new BlockPointer(reader.readUInt32());
            crc = reader.readUInt32();
        }
        return new ObjectInfo(size, signature, crc, bid);
    }

    /**
     * Caches leaf blocks by raw bid. Both the block stored and the block returned pass through
     * copy().
     */
    private final LruCache<Long, RawDataBlock> nodeCache = new LruCache<>();

    /**
     * Expects the stream to be at the block's offset. Reads size bytes, decodes them by the crypt
     * method, skips the padding and reads the trailer.
     */
    private RawDataBlock readLeafPage(BbtEntry entry) {
        RawDataBlock cached = nodeCache.get(entry.getHandle().getBid().getRawValue());
        if (cached != null) {
            return cached.copy();
        }

        byte[] rawData = reader.readBytes(entry.getSize() & 0xffff);

        if (header.getCryptMethod() == 1) {
            PstEncoding.permute(rawData, false);
        } else if (header.getCryptMethod() == 2) {
            PstEncoding.applyCyclic(rawData, entry.getHandle().getBid().getId() & 0xffffffffL);
        }

        // Padding up to a 64-byte boundary including the trailer
        int trailerSize = getFormatVersion() == 0 ? 16 : 12;
        // For example, in the ANSI layout (12-byte trailer) 100 bytes plus the trailer give 112,
        // so the padding is 128 − 112 = 16. An exact multiple of 64 gives no padding.
        int padLen = ((entry.getSize() & 0xffff) + trailerSize) % 64 != 0
                ? (((entry.getSize() & 0xffff) + trailerSize) / 64 + 1) * 64 - ((entry.getSize() & 0xffff) + trailerSize) : 0;

        reader.readBytes(padLen);

        ObjectInfo trailer = readPageTrailer();
        RawDataBlock nodeBlock = new RawDataBlock(rawData, padLen, trailer);
        nodeCache.put(Long.valueOf(entry.getHandle().getBid().getRawValue()), nodeBlock.copy());
        return nodeBlock;
    }

    /**
     * DeflateStream is opened over the compressed bytes, and one read fills up to size bytes. Both
     * streams are disposed even when reading fails.
     */
    private byte[] decompress(byte[] input, int size) {
        MemoryStream inputStream = new MemoryStream(input);
        byte[] result;
        try {
            DeflateStream deflateStream = new DeflateStream(inputStream, 1, true);
            try {
                byte[] output = new byte[size];
                deflateStream.read(output, 0, output.length);
                result = output;
            } finally {
                if (deflateStream != null) {
                    deflateStream.dispose();
                }
            }
        } finally {
            if (inputStream != null) {
                inputStream.dispose();
            }
        }
        return result;
    }

    /**
     * A node id that is not in the node B-tree fails here, because the record is null.
     */
    private Page readPageForNode(NodeId nid) {
        return readPageByBid(findNbtEntry(nid).getDataBid());
    }

    /**
     * Layout: the count is at byte 2 and the total size at byte 4. The bids start at byte 8, 8
     * bytes each in Unicode and 4 in ANSI. checkEntryCount rejects counts that run past the data;
     * for example, 3 Unicode entries need 8 + 24 = 32 bytes.
     */
    private DataBlock readBlockNode(BbtEntry entry, byte[] data) {
        DataBlock block = new DataBlock();
        block.setEntryCount(BitConverter.toUInt16(data, 2));
        block.setTotalSize(BitConverter.toUInt32(data, 4));
        if (header.getFormatVersion() == 0) {
            checkEntryCount(data, block.getEntryCount(), 8, 8);
        } else if (header.getFormatVersion() == 1) {
            checkEntryCount(data, block.getEntryCount(), 8, 4);
        }

        BlockPointer[] entries = new BlockPointer[block.getEntryCount()];

        if (header.getFormatVersion() == 0) {
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new BlockPointer(BitConverter.toUInt64(data, 8 + i * 8));
            }
        } else if (header.getFormatVersion() == 1) {
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new BlockPointer(BitConverter.toUInt32(data, 8 + i * 4));
            }
        }

        block.getEntries().addRange(Array.toGenericList(entries));

        // The stream sits just after the body, so skipping the alignment padding leaves it at the
        // trailer.
        block.setSequence(computeAlignPadding(entry));

        // skip padding
        reader.readBytes(block.getSequence());

        block.setHeader(readPageTrailer());
        return block;
    }

    /**
     * Same layout and checks as readBlockNode, but the result is built as an IndirectBlock.
     */
    private IndirectBlock readXBlockNode(BbtEntry entry, byte[] data) {
        IndirectBlock block = new IndirectBlock();
        block.setEntryCount(BitConverter.toUInt16(data, 2));
        block.setTotalSize(BitConverter.toUInt32(data, 4));
        if (header.getFormatVersion() == 0) {
            checkEntryCount(data, block.getEntryCount(), 8, 8);
        } else if (header.getFormatVersion() == 1) {
            checkEntryCount(data, block.getEntryCount(), 8, 4);
        }

        BlockPointer[] entries = new BlockPointer[block.getEntryCount()];

        if (header.getFormatVersion() == 0) {
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new BlockPointer(BitConverter.toUInt64(data, 8 + i * 8));
            }
        } else if (header.getFormatVersion() == 1) {
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new BlockPointer(BitConverter.toUInt32(data, 8 + i * 4));
            }
        }

        block.getEntries().addRange(Array.toGenericList(entries));

        block.setSequence(computeAlignPadding(entry));

        // skip padding
        reader.readBytes(block.getSequence());

        block.setHeader(readPageTrailer());
        return block;
    }

    // Ensures that the entries announced by a block header lie within the block data
    private static void checkEntryCount(byte[] data, int count, int headerSize, int entrySize) {
        // The long multiplication keeps a large count from overflowing the bound check.
        if (count < 0 || headerSize + (long) count * entrySize > data.length) {
            throw new FileCorruptedException("The file appears to be corrupted.");
        }
    }

    /**
     * For example, a plain 100-byte block needs 128 − 116 = 12 bytes of padding, and an encoded
     * 100-byte block needs 512 − 124 = 388.
     */
    private int computeAlignPadding(BbtEntry entry) {
        if (Operators.castAs(entry, EncodedBlock.class) == null) {
            // Plain block: 16-byte trailer, 64-byte alignment
            if (((entry.getSize() & 0xffff) + 16) % 64 != 0) {
                return (((entry.getSize() & 0xffff) + 16) / 64 + 1) * 64 - ((entry.getSize() & 0xffff) + 16);
            }
        } else if (((entry.getSize() & 0xffff) + 16 + 8) % 512 != 0) {
            // Encoded block: 512-byte alignment
            return (((entry.getSize() & 0xffff) + 16 + 8) / 512 + 1) * 512 - ((entry.getSize() & 0xffff) + 16 + 8);
        }

        return 0;
    }

    /**
     * Unicode entries are 24 bytes starting at byte 8: the node id (low 32 bits of an 8-byte
     * field), the data bid and the subnode bid. ANSI entries are 12 bytes starting at byte 4, with
     * three 4-byte fields. For example, two Unicode entries need 8 + 48 = 56 bytes.
     */
    private NodeList3 readNodeList(BbtEntry entry, byte[] data) {
        NodeList3 nodeList = new NodeList3();
        nodeList.setEntryCount(BitConverter.toUInt16(data, 2));
        if (header.getFormatVersion() == 0) {
            checkEntryCount(data, nodeList.getEntryCount(), 8, 24);
            for (int i = 0; i < nodeList.getEntryCount(); i++) {
                int pos = i * 24;
                long nid = BitConverter.toUInt32(data, pos + 8);
                long dataBlock = BitConverter.toUInt64(data, pos + 16);
                long subnodeBlock = BitConverter.toUInt64(data, pos + 24);
                nodeList.addEntry(new NodeEntry(nid, dataBlock, subnodeBlock, 0));
            }
        } else if (header.getFormatVersion() == 1) {
            checkEntryCount(data, nodeList.getEntryCount(), 4, 12);
            for (int i = 0; i < nodeList.getEntryCount(); i++) {
                int pos = i * 12;
                long nid = BitConverter.toUInt32(data, pos + 4);
                long dataBlock = BitConverter.toUInt32(data, pos + 8);
                long subnodeBlock = BitConverter.toUInt32(data, pos + 12);
                nodeList.addEntry(new NodeEntry(nid, dataBlock, subnodeBlock, 1));
            }
        }

        nodeList.setSequence(computeAlignPadding(entry));

        // skip padding
        reader.readBytes(nodeList.getSequence());

        nodeList.setHeader(readPageTrailer());
        return nodeList;
    }

    /**
     * Unicode entries are 16 bytes starting at byte 8, with the node id first and the bid 8 bytes
     * later. ANSI entries are 8 bytes starting at byte 4.
     */
    private NodeIndex readNodeIndex(BbtEntry entry, byte[] data) {
        NodeIndex nodeIndex = new NodeIndex();
        nodeIndex.setEntryCount(BitConverter.toUInt16(data, 2));
        if (header.getFormatVersion() == 0) {
            checkEntryCount(data, nodeIndex.getEntryCount(), 8, 16);
        } else {
            checkEntryCount(data, nodeIndex.getEntryCount(), 4, 8);
        }

        for (int i = 0; i < nodeIndex.getEntryCount(); i++) {
            long nid;
            long dataBlock;
            if (header.getFormatVersion() == 0) {
                int pos = i * 16;
                nid = BitConverter.toUInt32(data, pos + 8);
                dataBlock = BitConverter.toUInt64(data, pos + 16);
            } else {
                int pos = i * 8;
                nid = BitConverter.toUInt32(data, pos + 4);
                dataBlock = BitConverter.toUInt32(data, pos + 8);
            }
            nodeIndex.addEntry(new NodeIndexEntry(nid, dataBlock, header.getFormatVersion()));
        }

        nodeIndex.setSequence(computeAlignPadding(entry));

        // skip padding
        reader.readBytes(nodeIndex.getSequence());

        nodeIndex.setHeader(readPageTrailer());
        return nodeIndex;
    }

    // Pointers take 8 bytes in the Unicode format and 4 bytes in the ANSI format
    void writePointer(long value) {
        if (header.getFormatVersion() == 0) {
            writer.writeUInt64(value);
        } else {
            writer.write(value);
        }
    }

    /**
     * AllocationTracker writes the offset of each new map page through this method.
     */
    void writePointer32(long value) {
        if (header.getFormatVersion() == 0) {
            writer.writeInt(value);
        } else {
            writer.writeInt((int) value);
        }
    }

    /**
     * A block reference is written as the id followed by the offset. The ANSI layout narrows both
     * to int.
     */
    private void writeBlockRef(BlockHandle bref) {
        if (header.getFormatVersion() == 0) {
            writer.writeUInt64(bref.getBid().getId());
            writer.writeInt(bref.getOffset());
        } else {
            writer.writeInt((int) bref.getBid().getId());
            writer.writeInt((int) bref.getOffset());
        }
    }

    /**
     * writeDataBlock and writePage each call this once per block they write.
     */
    private void advanceOffset() {
        header.setNextBlockId(header.getNextBlockId() + 4L);
    }

    /**
     * Decompresses (when needed) the encoded block.
     */
    private RawDataBlock readEncodedPage(EncodedBlock block) {
        // Reads the stored bytes and inflates them when the stored size is below the uncompressed
        // size. The padding rounds size + 24 up to a multiple of 512; for example, 100 stored
        // bytes give 124, which is padded by 388.
        byte[] rawData = reader.readBytes(block.getSize() & 0xffff);
        int offset = 16;
        byte[] data = block.getSize() < block.getUncompressedSize()
                ? decompress(rawData, block.getUncompressedSize() & 0xffff) : rawData;
        int padLen = ((block.getSize() & 0xffff) + offset + 8) % 512 != 0
                ? (((block.getSize() & 0xffff) + offset + 8) / 512 + 1) * 512 - ((block.getSize() & 0xffff) + offset + 8) : 0;
        reader.readBytes(padLen);
        ObjectInfo trailer = readPageTrailer();
        return new RawDataBlock(data, padLen, trailer);
    }

    /**
     * Reads the block described by a BBT entry.
     *
     * @param entry The BBT entry.
     * @return the block, or null when its type is not recognized
     */
    private Page readPageByDescriptor(BbtEntry entry) {
        // Seeks to the entry's offset first. A bid without its flag is read whole as leaf data,
        // decompressed if it is encoded. Otherwise the type byte and the level choose the parser:
        // 1 and 1 give a data block, 1 and 2 an indirect block, 2 and 0 a node list, 2 and 1 a
        // node index. Any other combination returns null.
        reader.getBaseStream().seek(entry.getHandle().getOffset(), 0);
        EncodedBlock encodedBlock = Operators.castAs(entry, EncodedBlock.class);
        byte[] data;
        if (encodedBlock != null) {
            if (!entry.getHandle().getBid().hasFlag()) {
                return readEncodedPage(encodedBlock);
            }
            byte[] rawData = reader.readBytes(entry.getSize() & 0xffff);
            data = encodedBlock.getSize() < encodedBlock.getUncompressedSize()
                    ? decompress(rawData, encodedBlock.getUncompressedSize() & 0xffff) : rawData;
        } else {
            if (!entry.getHandle().getBid().hasFlag()) {
                return readLeafPage(entry);
            }
            data = reader.readBytes(entry.getSize() & 0xffff);
        }
        // The type and the level need two bytes, so shorter data is treated as corruption.
        if (data.length < 2) {
            throw new FileCorruptedException("The file appears to be corrupted.");
        }
        byte blockType = data[0];
        byte level = data[1];
        if (blockType == 1) {
            if (level == 1) {
                return readBlockNode(entry, data);
            }
            if (level == 2) {
                return readXBlockNode(entry, data);
            }
        } else if (blockType == 2) {
            if (level == 0) {
                return readNodeList(entry, data);
            }
            if (level == 1) {
                return readNodeIndex(entry, data);
            }
        }

        return null;
    }

    private void removeBbtEntry(long id) {
        bbtCache.removeEntry(id);
        bbtCache.commit();
    }

    private void removeNbtEntry(long id) {
        nbtCache.removeEntry(id);
        nbtCache.commit();
    }

    /**
     * The changed count is saved through updateEntry, so the bid must already be in the BBT.
     */
    private void bumpRefCount(BbtEntry entry) {
        entry.setRefCount(entry.getRefCount() + 1);
        updateBbtEntry(entry);
    }

    private void dropRefCount(BbtEntry entry) {
        entry.setRefCount(entry.getRefCount() - 1);
        updateBbtEntry(entry);
    }

    private void updateBbtEntry(BbtEntry entry) {
        bbtCache.updateEntry(entry);
        bbtCache.commit();
    }

    /**
     * An insert rather than an update: the record's node id is added as a new key.
     */
    private void writeNbtNode(BlockRecord record) {
        IGenericList<IndexRecord> list = new List<>();
        list.addItem(record);
        nbtCache.insertEntries(list);
        nbtCache.commit();
    }

    /**
     * bid2 is optional, but bid must name a page in the BBT.
     */
    private void freeBids(BlockPointer bid, BlockPointer bid2) {
        readPageByBid(bid).writeHeader(this);
        if (!bid2.isEmpty()) {
            readPageByBid(bid2).writeHeader(this);
        }
    }

    static {
        // Registers how Operators creates a BlockPointer when it needs a new instance. This runs
        // once, when the class loads.
        Operators.registerFactory(BlockPointer.class, new ObjectFactory() {
            public BlockPointer newInstance() {
                return new BlockPointer();
            }

            @Override
            public Object create() {
                return newInstance();
            }
        });
    }

    // B-tree of NBT (page type 129) or BBT (page type 128) pages
    private static class PageTree {
        private final BinaryReader reader;
        private final BinaryWriter writer;
        private final PstFile owner;
        /**
         * Offsets of pages replaced by rewrites. Their 512 bytes go back to the allocator only in
         * commit, after the new pages have been written.
         */
        private final List<Long> pendingFrees = new List<>();
        /**
         * rootPage is the parsed root and rootRef is its handle; commit stores rootRef in the
         * header.
         */
        private BTreePage rootPage;
        private BlockHandle rootRef;

        /**
         * Creates a new, empty tree. The owner's allocator must already exist.
         */
        public PageTree(PstFile file, int pageType) {
            owner = file;
            reader = owner.getReader();
            writer = owner.getWriter();
            initRoot(pageType);
        }

        /**
         * Opens an existing tree at the given root.
         */
        public PageTree(PstFile file, BlockHandle pageRef) {
            owner = file;
            reader = owner.getReader();
            writer = owner.getWriter();
            rootRef = pageRef;
            rootPage = readPageCached(pageRef);
        }

        /**
         * Lookup cache by key. Insert, update and remove each replace it with an empty cache, so
         * stale records are not returned.
         */
        private LruCache<Long, IndexRecord> entryCache = new LruCache<>();

        /**
         * The first lookup returns the page's own record and caches cloneRecord() of it. Later
         * hits return that clone until the cache is replaced.
         */
        public IndexRecord findEntry(long id) {
            IndexRecord record = entryCache.get(id);
            if (record == null) {
                record = findEntryInPage(rootPage, id);
                entryCache.put(Long.valueOf(id), record == null ? null : record.cloneRecord());
            }
            return record;
        }

        public void removeEntry(long id) {
            if (owner.header.getVersion() == 36) {
                throw new NotImplementedException();
            }
            // The entry cache is discarded, as on insert, so the removed id is not found again.
            entryCache = new LruCache<>();
            // findPathTo gives the pages from the leaf up to the root, and removeEntryFromPath
            // rewrites all of them.
            removeEntryFromPath(findPathTo(id), id);
        }

        /**
         * For each record, finds its path from leaf to root, inserts at the leaf and walks up. A
         * page that still fits is rewritten to a new place and its old offset is queued for
         * freeing. A full page is split into two new halves, and the first key of the right half
         * goes up as splitEntry. Each parent replaces the child reference that matches the old
         * page id with ref1, and the final handle becomes rootRef.
         */
        void insertEntries(IGenericList<IndexRecord> records) {
            entryCache = new LruCache<>();
            if (owner.header.getVersion() == 36) {
                throw new NotImplementedException();
            }
            // New pages created by splits take the root's page type, 128 or 129.
            int pageType = rootPage.getTrailer().getFlags();
            for (int i = 0; i < records.size(); i++) {
                BTreePage[] pages = findPathTo(records.get_Item(i).getKey());
                boolean fits = false;
                BlockHandle ref1 = null;
                BlockHandle ref2 = null;
                BlockPointer bid = BlockPointer.createEmpty();
                IndexEntry splitEntry = null;
                for (byte level = 0; (level & 0xff) < pages.length; level++) {
                    BTreePage page = pages[level];
                    // fits means the child was rewritten, so only its reference changes at this
                    // level.
                    if (fits) {
                        // child page was rewritten: update its reference
                        int count = page.getEntryCount() & 0xff;
                        for (int k = 0; k < count; k++) {
                            IndexEntry entry = (IndexEntry) page.getEntries().get_Item(k);
                            if (entry.getChild().getBid().getRawValue() == bid.getRawValue()) {
                                entry.setChild(ref1);
                                break;
                            }
                        }
                        ref1 = writePage(page);
                        pendingFrees.addItem(page.getHandle().getOffset());
                    } else {
                        // After a split, ref1 names the left half, which replaces the old child;
                        // splitEntry is inserted next.
                        if (ref2 != null) {
                            // child page was split
                            int count = page.getEntryCount() & 0xff;
                            for (int k = 0; k < count; k++) {
                                IndexEntry entry = (IndexEntry) page.getEntries().get_Item(k);
                                if (entry.getChild().getBid().getRawValue() == bid.getRawValue()) {
                                    entry.setChild(ref1);
                                    break;
                                }
                            }
                        }
                        // At the leaf, the following records are added in the same step while they
                        // fit and checkPath shows they reach this same leaf. The loop ends with i
                        // one past the last record inserted, so i-- lets the outer i++ land on the
                        // next one. For example, with keys 10, 11 and 500 where 10 and 11 share a
                        // leaf, both go in at once and 500 starts a new pass.
                        if ((level & 0xff) == 0) {
                            // insert following records that belong to the same leaf page in one step
                            do {
                                fits = insertIntoPage(page, records.get_Item(i));
                                i++;
                            } while (fits && i < records.size() && checkPath(records.get_Item(i).getKey(), pages));
                            i--;
                        } else {
                            fits = insertIntoPage(page, splitEntry);
                        }
                        if (fits) {
                            ref1 = writePage(page);
                            pendingFrees.addItem(page.getHandle().getOffset());
                        } else {
                            // page is split onto two new pages
                            BTreePage left = new BTreePage(pageType, level, owner.getFormatVersion());
                            BTreePage right = new BTreePage(pageType, level, owner.getFormatVersion());
                            // The overfull page is halved by position. For example, 9 entries
                            // split into 4 on the left and 5 on the right.
                            int size = page.getEntryCount() & 0xff;
                            for (int j = 0; j < size; j++) {
                                if (j < size / 2) {
                                    left.getEntries().addItem(page.getEntries().get_Item(j));
                                } else {
                                    right.getEntries().addItem(page.getEntries().get_Item(j));
                                }
                            }
                            ref1 = writePage(left);
                            pendingFrees.addItem(page.getHandle().getOffset());
                            ref2 = writePage(right);
                            splitEntry = new IndexEntry(right.getEntries().get_Item(0).getKey(), ref2);
                            // a split of the top page creates a new root
                            if ((level & 0xff) != 0 && (level & 0xff) == (byte) (pages.length - 1)) {
                                // Only a split page that is above the leaf level and at the top of
                                // the path gets a new root. That root sits one level higher and
                                // holds the left half, keyed by the old page's first key, and
                                // splitEntry for the right half.
                                BTreePage newRoot = new BTreePage(pageType, (byte) ((level & 0xff) + 1), owner.getFormatVersion());
                                newRoot.getEntries().addItem(new IndexEntry(page.getEntries().get_Item(0).getKey(), ref1));
                                newRoot.getEntries().addItem(splitEntry);
                                ref1 = writePage(newRoot);
                            }
                        }
                    }
                    // The old page id is kept so that the parent can find the entry that pointed
                    // to this page.
                    bid = page.getTrailer().getNode();
                }
                // The root is re-read through the page cache, and commit later stores rootRef in
                // the header.
                rootRef = ref1;
                rootPage = readPageCached(rootRef);
            }
        }

        /**
         * Replaces the leaf record that has the same key, then rewrites every page on the path to
         * a new place, with each parent pointing at its child's new handle. If the key is not on
         * the leaf, the leaf is unchanged but still rewritten.
         */
        public void updateEntry(IndexRecord entry) {
            entryCache = new LruCache<>();
            BTreePage[] pages = findPathTo(entry.getKey());
            BTreePage current = pages[0];
            for (int i = 0; i < (current.getEntryCount() & 0xff); i++) {
                if (current.getEntries().get_Item(i).getKey() == entry.getKey()) {
                    current.getEntries().set_Item(i, entry);
                    break;
                }
            }
            BlockPointer bid = current.getHandle().getBid();
            BlockHandle ref = writePage(current);
            pendingFrees.addItem(current.getHandle().getOffset());
            for (byte level = 1; (level & 0xff) < pages.length; level++) {
                BTreePage page = pages[level];
                for (int i = 0; i < (page.getEntryCount() & 0xff); i++) {
                    if (((IndexEntry) page.getEntries().get_Item(i)).getChild().getBid().getRawValue() == bid.getRawValue()) {
                        ((IndexEntry) page.getEntries().get_Item(i)).setChild(ref);
                        break;
                    }
                }
                bid = page.getHandle().getBid();
                ref = writePage(page);
                pendingFrees.addItem(page.getHandle().getOffset());
            }
            rootRef = ref;
            rootPage = readPageCached(rootRef);
        }

        /**
         * PstFile calls this right after every insert, update or remove. It frees 512 bytes at
         * each queued offset, then stores the root in the header field chosen by the root's page
         * type.
         */
        public void commit() {
            Iterator iterator = pendingFrees.iterator();
            while (iterator.hasNext()) {
                long offset = (Long) iterator.next();
                owner.allocator.free(512, offset);
            }
            pendingFrees.clear();
            setRootPage(rootRef);
        }

        public List<NodeId> findNodeIds(NodeId parentNid, short nidType) {
            List<NodeId> ids = new List<>();
            collectNodeIds(rootPage, parentNid, nidType, ids);
            return ids;
        }

        // Finds the child entry with the greatest key not above the id
        private static IndexEntry findChildEntry(BTreePage page, long id) {
            IndexEntry nextEntry = null;
            Iterator iterator = page.getEntries().iterator();
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                if (entry.getFirstKey() == id) {
                    nextEntry = entry;
                    break;
                }
                if (entry.getFirstKey() < id && (nextEntry == null || entry.getFirstKey() > nextEntry.getFirstKey())) {
                    nextEntry = entry;
                }
            }
            return nextEntry;
        }

        // Inserts keeping the keys in ascending order; returns whether the page still fits
        private boolean insertIntoPage(BTreePage page, IndexRecord value) {
            boolean inserted = false;
            for (int i = 0; i < (page.getEntryCount() & 0xff); i++) {
                if (page.getEntries().get_Item(i).getKey() > value.getKey()) {
                    inserted = true;
                    page.getEntries().insertItem(i, value);
                    break;
                }
            }
            if (!inserted) {
                page.getEntries().addItem(value);
            }
            return (page.getEntryCount() & 0xff) <= (page.getMaxEntryCount() & 0xff);
        }

        // Checks whether the id is reached through the same path of pages
        private boolean checkPath(long id, BTreePage[] pages) {
            for (int level = pages.length - 1; level > 0; level--) {
                IndexEntry entry = findChildEntry(pages[level], id);
                if (entry == null || entry.getChild().getOffset() != pages[level - 1].getHandle().getOffset()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * A new tree is a level-1 root holding one entry, keyed 4 for a BBT and 33 for an NBT,
         * that points at an empty leaf.
         */
        private void initRoot(int pageType) {
            BlockHandle leaf = writePage(new BTreePage(pageType, (byte) 0, owner.getFormatVersion()));
            BTreePage page = new BTreePage(pageType, (byte) 1, owner.getFormatVersion());
            page.getEntries().addItem(new IndexEntry(pageType == 128 ? 4L : 33L, leaf));
            rootRef = writePage(page);
            rootPage = readPageCached(rootRef);
            setRootPage(rootRef);
        }

        // Advances the next page id to the next even value
        private void advanceId() {
            // For example, 4 becomes 6 after passing through 5, and 5 becomes 6.
            do {
                owner.header.setNextPageId(owner.header.getNextPageId() + 1L);
            } while (owner.header.getNextPageId() != (owner.header.getNextPageId() & ~1L));
        }

        // Reads a 4 KB page
        private BTreePage readPage(BlockHandle pageRef) {
            // Used only for version 36. The page body is 4056 bytes of entries, followed by the
            // counts, 10 skipped bytes and the trailer. The CRC covers the first 4072 bytes.
            if (pageRef.getOffset() > reader.getBaseStream().getLength()) {
                throw new FileCorruptedException("The file appears to be corrupted.");
            }
            int size = 4056;
            reader.getBaseStream().seek(pageRef.getOffset(), 0);
            byte[] crcData = reader.readBytes(4072);
            reader.getBaseStream().seek(pageRef.getOffset(), 0);
            long pos = reader.getBaseStream().getPosition();
            byte[] buffer = reader.readBytes(size);
            int cEnt = reader.readUInt16();
            int cEntMax = reader.readUInt16();
            byte cbEnt = reader.readByte();
            byte bLevel = reader.readByte();
            reader.readBytes(10);
            OleTreeEntry trailer = owner.readNodeHeader();
            BTreePage page = new BTreePage(trailer.getFlags(), bLevel, owner.getFormatVersion());
            page.setHandle(pageRef);
            page.getTrailer().setNode(trailer.getNode());
            page.getTrailer().setSize(trailer.getSize());
            page.getTrailer().setIndex(trailer.getIndex());
            // Checks that the entries fit in the body before any are copied.
            if (cEnt * (cbEnt & 0xff) > size) {
                throw new AsposeException("Page data is not valid.");
            }
            byte[] entryData = new byte[cbEnt & 0xff];
            for (int i = 0; i < cEnt * (cbEnt & 0xff); i += cbEnt & 0xff) {
                int bytesToRead = buffer.length - i < (cbEnt & 0xff) ? buffer.length - i : cbEnt & 0xff;
                ArrayUtil.copy(Array.boxing(buffer), i, Array.boxing(entryData), 0, bytesToRead);
                if ((bLevel & 0xff) == 0) {
                    if (trailer.getFlags() == 129) {
                        BlockRecord entry = new BlockRecord(entryData, owner.header.getFormatVersion());
                        entry.setFileOffset(pos + i);
                        page.getEntries().addItem(entry);
                    } else if (trailer.getFlags() == 128) {
                        EncodedBlock entry = new EncodedBlock(entryData, owner.header.getFormatVersion());
                        page.getEntries().addItem(entry);
                    }
                } else if ((bLevel & 0xff) > 0) {
                    page.getEntries().addItem(new IndexEntry(entryData, owner.header.getFormatVersion()));
                }
            }
            // The count, the maximum count, the entry size, the CRC and the signature must all
            // pass, or the page is rejected. A zero page id skips the signature check.
            if (cEnt != (page.getEntryCount() & 0xff)) {
                Trace.writeLine(StringUtil.format("Page.CEnt is not valid. Expected:{0}, but was:{1}",
                        new Object[]{Operators.box(page.getEntryCount()), Operators.box(cEnt)}));
                throw new AsposeException("Page data is not valid.");
            }
            if (cEntMax != 169 && cEntMax != 126) {
                Trace.writeLine(StringUtil.format("Page.CEntMax is not valid. Expected:{0}, but was:{1}",
                        new Object[]{Operators.box(size / (cbEnt & 0xff)), Operators.box(cEntMax)}));
                throw new AsposeException("Page data is not valid.");
            }
            if (cbEnt != page.getEntrySize()) {
                Trace.writeLine(StringUtil.format("page.CbEnt is not valid. Expected:{0}, but was:{1}",
                        new Object[]{Operators.box(page.getEntrySize()), Operators.box(cbEnt)}));
                throw new AsposeException("Page data is not valid.");
            }
            long crc = PstEncoding.computeCrc(crcData);
            if (page.getTrailer().getSize() != crc) {
                Trace.writeLine(StringUtil.format("page.Trailer.CRC is not valid. Expected:{0}, but was:{1}",
                        new Object[]{Operators.box(page.getTrailer().getSize()), Operators.box(crc)}));
                throw new AsposeException("Page data is not valid.");
            }
            int sig = PstEncoding.computeSignature(pageRef.getOffset(), page.getTrailer().getNode().getRawValue());
            if (sig != page.getTrailer().getIndex() && page.getTrailer().getNode().getRawValue() != 0L) {
                Trace.writeLine(StringUtil.format("page.Trailer.Sig is not valid. Expected:{0}, but was:{1}",
                        new Object[]{Operators.box(page.getTrailer().getIndex()), Operators.box(sig)}));
                throw new AsposeException("Page data is not valid.");
            }
            return page;
        }

        private final LruCache<Long, BTreePage> pageCache = new LruCache<>();
        /**
         * The last stream length seen. getLength is queried only when an offset lies beyond it,
         * and the check fails only if the offset is also beyond the refreshed length.
         */
        private long lastLength;

        /**
         * Pages are cached by offset, and the cached object itself is returned. Version 36 pages
         * bypass the cache through readPage.
         */
        private BTreePage readPageCached(BlockHandle pageRef) {
            BTreePage cached = pageCache.get(pageRef.getOffset());
            if (cached != null) {
                return cached;
            }
            if (owner.header.getVersion() == 36) {
                return readPage(pageRef);
            }
            if (pageRef.getOffset() > lastLength && pageRef.getOffset() > (lastLength = reader.getBaseStream().getLength())) {
                throw new FileCorruptedException("The file appears to be corrupted.");
            }
            int formatVersion = owner.header.getFormatVersion();
            // The counts are first looked for right after 488 (Unicode) or 492 (ANSI) bytes of
            // entries.
            int size = formatVersion == 0 ? 488 : 492;
            reader.getBaseStream().seek(pageRef.getOffset(), 0);
            byte[] data = reader.readBytes(formatVersion == 0 ? 496 : 500);
            long pos = pageRef.getOffset();
            int i = size;
            byte cEnt = data[i++];
            byte cEntMax = data[i++];
            byte cbEnt = data[i++];
            byte bLevel = data[i++];
            // otherwise the counters follow four bytes later
            if ((cbEnt & 0xff) < 12 || (cEnt & 0xff) > 41 || (cEntMax & 0xff) > 41) {
                cEnt = data[i++];
                cEntMax = data[i++];
                cbEnt = data[i++];
                bLevel = data[i];
            }
            // For example, 20 entries of 24 bytes take 480 bytes, which is within 488, so they
            // pass.
            if ((cEnt & 0xff) * (cbEnt & 0xff) > size) {
                throw new AsposeException("Page data is not valid.");
            }
            // The stream is now just past the data, so readNodeHeader reads the page trailer.
            OleTreeEntry trailer = owner.readNodeHeader();
            BTreePage page = new BTreePage(trailer.getFlags(), bLevel, owner.getFormatVersion());
            page.setHandle(pageRef);
            page.getTrailer().setNode(trailer.getNode());
            page.getTrailer().setSize(trailer.getSize());
            page.getTrailer().setIndex(trailer.getIndex());
            byte[] entryData = new byte[cbEnt & 0xff];
            for (int k = 0; k < (cEnt & 0xff) * (cbEnt & 0xff); k += cbEnt & 0xff) {
                int bytesToRead = size - k < (cbEnt & 0xff) ? size - k : cbEnt & 0xff;
                ArrayUtil.copy(Array.boxing(data), k, Array.boxing(entryData), 0, bytesToRead);
                // At the leaf level, entries are NBT or BBT records according to the page type,
                // and NBT records remember their file offset. Pages above the leaf level hold
                // IndexEntry children.
                if (bLevel == 0) {
                    if (trailer.getFlags() == 129) {
                        BlockRecord entry = new BlockRecord(entryData, formatVersion);
                        entry.setFileOffset(pos + k);
                        page.getEntries().addItem(entry);
                    } else if (trailer.getFlags() == 128) {
                        BbtEntry entry = new BbtEntry(entryData, formatVersion);
                        page.getEntries().addItem(entry);
                    }
                } else if ((bLevel & 0xff) > 0) {
                    page.getEntries().addItem(new IndexEntry(entryData, formatVersion));
                }
            }
            if (cEnt != page.getEntryCount()) {
                Trace.writeLine(StringUtil.format("Page.CEnt is not valid. Expected:{0}, but was:{1}",
                        new Object[]{Byte.valueOf(page.getEntryCount()), Byte.valueOf(cEnt)}));
                throw new AsposeException("Page data is not valid.");
            }
            if (cEntMax != page.getMaxEntryCount()) {
                Trace.writeLine(StringUtil.format("Page.CEntMax is not valid. Expected:{0}, but was:{1}",
                        new Object[]{Byte.valueOf(page.getMaxEntryCount()), Byte.valueOf(cEntMax)}));
                throw new AsposeException("Page data is not valid.");
            }
            if (cbEnt != page.getEntrySize()) {
                Trace.writeLine(StringUtil.format("page.CbEnt is not valid. Expected:{0}, but was:{1}",
                        new Object[]{Byte.valueOf(page.getEntrySize()), Byte.valueOf(cbEnt)}));
                throw new AsposeException("Page data is not valid.");
            }
            // The trailer's size field holds the CRC of the 496 or 500 data bytes.
            long crc = PstEncoding.computeCrc(data);
            if (page.getTrailer().getSize() != crc) {
                Trace.writeLine(StringUtil.format("page.Trailer.CRC is not valid. Expected:{0}, but was:{1}",
                        new Object[]{Long.valueOf(page.getTrailer().getSize()), Long.valueOf(crc)}));
                throw new AsposeException("Page data is not valid.");
            }
            int sig = PstEncoding.computeSignature(pageRef.getOffset(), page.getTrailer().getNode().getRawValue());
            if (sig != page.getTrailer().getIndex() && page.getTrailer().getNode().getRawValue() != 0L) {
                Trace.writeLine(StringUtil.format("page.Trailer.Sig is not valid. Expected:{0}, but was:{1}",
                        new Object[]{Integer.valueOf(page.getTrailer().getIndex()), Integer.valueOf(sig)}));
                throw new AsposeException("Page data is not valid.");
            }
            pageCache.put(Long.valueOf(pageRef.getOffset()), page);
            return page;
        }

        /**
         * Descends from the root through findChildEntry. At the leaf, BBT entries match by bid id
         * and NBT entries by the low 32 bits of the node id. Returns null when no child key fits
         * or the leaf lacks the id.
         */
        private IndexRecord findEntryInPage(BTreePage page, long id) {
            if (page.getEntries().size() == 0) {
                return null;
            }
            if (page.getTrailer().getFlags() == 129 || page.getTrailer().getFlags() == 128) {
                if ((page.getLevel() & 0xff) > 0) {
                    IndexEntry nextEntry = findChildEntry(page, id);
                    if (nextEntry != null) {
                        return findEntryInPage(readPageCached(nextEntry.getChild()), id);
                    }
                } else if (page.getLevel() == 0) {
                    switch (page.getTrailer().getFlags()) {
                        case 128: {
                            Iterator iterator = page.getEntries().iterator();
                            while (iterator.hasNext()) {
                                BbtEntry entry = (BbtEntry) iterator.next();
                                if (entry.getHandle().getBid().getId() == id) {
                                    return entry;
                                }
                            }
                            break;
                        }
                        case 129: {
                            Iterator iterator = page.getEntries().iterator();
                            while (iterator.hasNext()) {
                                BlockRecord entry = (BlockRecord) iterator.next();
                                if ((entry.getNodeId().getValue() & 0xffffffffL) == id) {
                                    return entry;
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            return null;
        }

        // Returns the pages from the leaf (index 0) up to the given page
        private BTreePage[] findPagePath(BTreePage page, long id) {
            BTreePage[] pages = null;
            // The array is sized by the level of the first page reached, the top of the path, so
            // each page lands at the index of its own level. A missing child key throws.
            while (page.getTrailer().getFlags() == 129 || page.getTrailer().getFlags() == 128) {
                if ((page.getLevel() & 0xff) > 0) {
                    IndexEntry nextEntry = findChildEntry(page, id);
                    if (nextEntry != null) {
                        if (pages == null) {
                            pages = new BTreePage[page.getLevel() + 1];
                        }
                        pages[page.getLevel()] = page;
                        page = readPageCached(nextEntry.getChild());
                        continue;
                    }
                    throw new AsposeException("PST is corrupted");
                }
                if (page.getLevel() != 0) {
                    continue;
                }
                if (pages == null) {
                    pages = new BTreePage[1];
                }
                pages[0] = page;
                break;
            }
            return pages;
        }

        private BTreePage[] findPathTo(long id) {
            return findPagePath(rootPage, id);
        }

        /**
         * Every write goes to a freshly allocated 512-byte slot with a new page id. Any page
         * cached at that offset is dropped, since a freed slot can be reused. Entries fill the
         * buffer from the start, zeros follow, and the counts and level take the last bytes; for
         * example, ten Unicode BBT entries take 240 bytes, followed by 248 zeros.
         */
        private BlockHandle writePage(BTreePage page) {
            long offset = owner.allocator.allocate(512);
            pageCache.remove(Long.valueOf(offset));
            BlockHandle bid = new BlockHandle(owner.header.getNextPageId(), offset, owner.header.getFormatVersion());
            advanceId();
            writer.getBaseStream().seek(offset, 0);
            int entryCount = page.getEntries().size();
            int recordType = 0;
            if (page.getEntries().size() != 0) {
                recordType = page.getEntries().get_Item(0).getRecordKind();
            }
            byte[] buffer = new byte[owner.getFormatVersion() == 0 ? 496 : 500];
            BinaryWriter ms = new BinaryWriter(new MemoryStream(buffer));
            for (IndexRecord record : page.getEntries()) {
                switch (record.getRecordKind()) {
                    case 0: {
                        IndexEntry entry = (IndexEntry) record;
                        ms.writeUInt64(entry.getFirstKey());
                        if (owner.getFormatVersion() == 0) {
                            ms.writeUInt64(entry.getChild().getBid().getRawValue());
                            ms.writeInt(entry.getChild().getOffset());
                            continue;
                        }
                        ms.writeInt((int) entry.getChild().getBid().getRawValue());
                        ms.writeInt((int) entry.getChild().getOffset());
                        continue;
                    }
                    case 1: {
                        BlockRecord entry = (BlockRecord) record;
                        if (owner.getFormatVersion() == 0) {
                            ms.writeUInt64(entry.getNodeId().getValue() & 0xffffffffL);
                            ms.writeUInt64(entry.getDataBid().getId());
                            ms.writeUInt64(entry.getSubBid().getId());
                        } else {
                            ms.write(entry.getNodeId().getValue());
                            ms.write(entry.getDataBid().getId());
                            ms.write(entry.getSubBid().getId());
                        }
                        ms.write(entry.getParentId().getValue());
                        ms.write(0L);
                        continue;
                    }
                    case 2: {
                        BbtEntry entry = (BbtEntry) record;
                        if (owner.getFormatVersion() == 0) {
                            ms.writeUInt64(entry.getHandle().getBid().getId());
                            ms.writeInt(entry.getHandle().getOffset());
                        } else {
                            ms.writeInt((int) entry.getHandle().getBid().getId());
                            ms.writeInt((int) entry.getHandle().getOffset());
                        }
                        ms.write(entry.getSize());
                        ms.write(entry.getRefCount());
                        ms.write(0L);
                        continue;
                    }
                    default:
                        continue;
                }
            }
            int start = owner.getFormatVersion() == 0
                    ? recordType == 1 ? 488 - entryCount * 32 : 488 - entryCount * 24
                    : recordType == 1 ? 492 - entryCount * 16 : 492 - entryCount * 12;
            StreamPadding.writeZeros(ms.getBaseStream(), start);
            if (owner.getFormatVersion() == 0) {
                ms.write(page.getEntryCount());
                ms.write(page.getMaxEntryCount());
                ms.write(page.getEntrySize());
                ms.write(page.getLevel());
                ms.write(0L);
            } else {
                ms.write(0L);
                ms.write(page.getEntryCount());
                ms.write(page.getMaxEntryCount());
                ms.write(page.getEntrySize());
                ms.write(page.getLevel());
            }
            ms.flush();
            writer.write(buffer);
            // Page trailer
            writer.write((byte) page.getTrailer().getFlags());
            writer.write((byte) page.getTrailer().getFlags());
            // The signature and the CRC come from the offset, the page id and the buffer just
            // written, and readPageCached checks both.
            writer.write(PstEncoding.computeSignature(offset, bid.getBid().getRawValue()));
            writer.write(PstEncoding.computeCrc(buffer));
            owner.writePointer(bid.getBid().getRawValue());
            writer.flush();
            return bid;
        }

        /**
         * Page type 129 sets the NBT root; any other type sets the BBT root.
         */
        private void setRootPage(BlockHandle bid) {
            if (rootPage.getTrailer().getFlags() == 129) {
                owner.header.getRoot().setNbtRoot(bid);
            } else {
                owner.header.getRoot().setBbtRoot(bid);
            }
        }

        /**
         * True only when id is present and is the page's first key.
         */
        private boolean containsEntryAsFirst(BTreePage page, long id) {
            for (int i = 0; i < page.getEntries().size(); i++) {
                if (page.getEntries().get_Item(i).getKey() == id) {
                    return i == 0;
                }
            }
            return false;
        }

        // When the removed entry is the first of its pages, replaces its key in the parent pages
        private void clearFirstEntries(BTreePage[] pages, long id) {
            // The first pass climbs while id is the first key of each page, and the first page
            // with more than one entry supplies its second key as the replacement. The second pass
            // rewrites id to that key in the parents, stopping above the first level where id is
            // not first. For example, with leaf keys 50 and 60 under parent key 50, removing 50
            // makes the parent key 60.
            long keyReplacement = 0L;
            boolean zeroEntry = false;
            for (int level = 0; (level & 0xff) < pages.length; level++) {
                zeroEntry = containsEntryAsFirst(pages[level], id);
                if (!zeroEntry) {
                    return;
                }
                if (pages[level].getEntries().size() != 1) {
                    keyReplacement = pages[level].getEntries().get_Item(1).getKey();
                    break;
                }
            }
            for (byte level = 1; (level & 0xff) < pages.length; level++) {
                if (!zeroEntry) {
                    return;
                }
                for (int i = 0; i < pages[level].getEntries().size(); i++) {
                    if (pages[level].getEntries().get_Item(i).getKey() == id) {
                        zeroEntry = i == 0;
                        pages[level].getEntries().get_Item(i).setKey(keyReplacement);
                        break;
                    }
                }
            }
        }

        /**
         * Collects the ids whose type matches and, when parentNid is given, whose parent matches,
         * visiting every leaf through every child. A BBT page throws.
         */
        private void collectNodeIds(BTreePage page, NodeId parentNid, short nodeIdType, List<NodeId> nodeIds) {
            if (nodeIds == null) {
                nodeIds = new List<>();
            }
            if (page.getTrailer().getFlags() == 128) {
                throw new InvalidOperationException("SearchNbtEntries(). This operation does not apply to BBtPage.");
            }
            if (page.getEntries().size() == 0) {
                return;
            }
            if (page.getTrailer().getFlags() == 129) {
                if ((page.getLevel() & 0xff) > 0) {
                    Iterator iterator = page.getEntries().iterator();
                    while (iterator.hasNext()) {
                        collectNodeIds(readPageCached(((IndexEntry) iterator.next()).getChild()), parentNid, nodeIdType, nodeIds);
                    }
                } else if (page.getLevel() == 0) {
                    Iterator iterator = page.getEntries().iterator();
                    while (iterator.hasNext()) {
                        BlockRecord entry = (BlockRecord) iterator.next();
                        if (entry.getNodeId().getType() == nodeIdType
                                && (parentNid == null || entry.getParentId().getValue() == parentNid.getValue())) {
                            nodeIds.addItem(entry.getNodeId());
                        }
                    }
                }
            }
        }

        /**
         * The page object is about to change, so its cache entry for this offset is dropped first.
         * BBT entries match by bid id and NBT entries by the low 32 bits of the node id.
         */
        private void removeEntryFromPage(BTreePage page, long id) {
            pageCache.remove(Long.valueOf(page.getHandle().getOffset()));
            int index = -1;
            switch (page.getTrailer().getFlags()) {
                case 128:
                    for (byte i = 0; (i & 0xff) < page.getEntries().size(); i++) {
                        if (((BbtEntry) page.getEntries().get_Item(i & 0xff)).getHandle().getBid().getId() == id) {
                            index = i & 0xff;
                            break;
                        }
                    }
                    break;
                case 129:
                    for (byte i = 0; (i & 0xff) < page.getEntries().size(); i++) {
                        if ((((BlockRecord) page.getEntries().get_Item(i & 0xff)).getNodeId().getValue() & 0xffffffffL) == id) {
                            index = i & 0xff;
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
            page.getEntries().removeItem(page.getEntries().get_Item(index));
        }

        /**
         * Parent keys are fixed first, while the path still holds the entry. A page left empty
         * becomes a zero handle, and its parent then drops the entry pointing to it; otherwise
         * each page is rewritten with its child's new handle. Every old page offset is queued for
         * freeing.
         */
        private void removeEntryFromPath(BTreePage[] pages, long id) {
            clearFirstEntries(pages, id);

            BTreePage current = pages[0];
            removeEntryFromPage(current, id);

            // an emptied page is dropped from its parent
            BlockHandle ref = current.getEntries().size() == 0
                    ? new BlockHandle(0L, 0L, owner.header.getFormatVersion())
                    : writePage(current);
            pendingFrees.addItem(current.getHandle().getOffset());
            BlockPointer bid = current.getTrailer().getNode();

            for (byte level = 1; (level & 0xff) < pages.length; level++) {
                current = pages[level];
                boolean remove = false;
                int k;
                for (k = 0; k < current.getEntries().size(); k++) {
                    if (((IndexEntry) current.getEntries().get_Item(k)).getChild().getBid().getRawValue() == bid.getRawValue()) {
                        if (ref.getBid().getId() == 0L && ref.getOffset() == 0L) {
                            remove = true;
                            break;
                        }
                        ((IndexEntry) current.getEntries().get_Item(k)).setChild(ref);
                    }
                }
                if (remove) {
                    current.getEntries().removeAt(k);
                }

                ref = current.getEntries().size() == 0
                        ? new BlockHandle(0L, 0L, owner.header.getFormatVersion())
                        : writePage(current);
                pendingFrees.addItem(current.getHandle().getOffset());
                bid = current.getTrailer().getNode();
            }

            rootRef = ref;
            rootPage = readPageCached(rootRef);
        }
    }

    // Manages the allocation map pages of the file
    private static class AllocationTracker {
        private final BinaryReader reader;
        private final BinaryWriter writer;
        private final PstFile owner;
        /**
         * The map currently searched. free() and findFreeSpace move it, flushing the previous map
         * first.
         */
        private BlockAllocationMap currentMap;
        /**
         * The number of allocation maps in the file, which grows by one with each extendAllocator.
         */
        private long pageCount;

        public AllocationTracker(PstFile file) {
            owner = file;
            reader = owner.getReader();
            writer = owner.getWriter();
            // Each allocation map covers 253952 bytes starting at offset 17408; the header holds
            // the offset of the last one, which is the current map.
            pageCount = (owner.header.getRoot().getAMapLast() - 17408L) / 253952L + 1L;
            // For example, AMapLast = 17408 + 2 × 253952 gives pageCount 3 and loads map 2 as the
            // current one.
            if (pageCount > 0L) {
                currentMap = getAllocationPage(pageCount - 1L);
            }
        }

        /**
         * Finds free space and updates the free space amount in the header.
         *
         * @param bytesCount The bytes count.
         * @return The offset where bytesCount free bytes were found
         */
        long allocate(int bytesCount) {
            // Version 36 is not supported, and neither an invalid map state nor a missing current
            // map is allowed. Flag 0 goes into the header before any map changes, and
            // writeAllocationPage sets it back to 2 whenever a map is saved. The free total drops
            // by the requested size.
            if (owner.header.getVersion() == 36) {
                throw new NotImplementedException();
            }
            if (owner.header.getRoot().getAMapValid() == 0) {
                throw new AsposeException("Impossible to perform the operation");
            }
            if (currentMap == null) {
                throw new AsposeException("Impossible to perform the operation");
            }
            writeAllocationFlag(0);
            long position = findFreeSpace(bytesCount);
            owner.header.getRoot().setAMapFree(owner.header.getRoot().getAMapFree() - bytesCount);
            return position;
        }

        /**
         * Frees the block.
         *
         * @param size   The size.
         * @param offset The offset.
         */
        void free(int size, long offset) {
            // For example, offset 17408 + 640 with size 512 falls in map 0, starting at bit 10,
            // and marks 8 units of 64 bytes free. Any part of the size or offset below 64 bytes is
            // lost in the divisions.
            long pageIndex = (offset - 17408L) / 253952L;
            long pageStart = 17408L + pageIndex * 253952L;
            if (currentMap.getIndex() != pageIndex) {
                flushAllocationPage(currentMap);
                currentMap = getAllocationPage(pageIndex);
            }
            int bitIndex = (int) (offset - pageStart) / 64;
            int bitCount = size / 64;
            currentMap.markFree(bitIndex, bitCount);
            owner.header.getRoot().setAMapFree(owner.header.getRoot().getAMapFree() + size);
        }

        // Appends a new allocation map area at the end of the file
        void extendAllocator() {
            // The new area starts one map size after the last one, and count is the number of maps
            // so far. flagCount starts at 1 and grows by one for each of the three count rules
            // that holds. The type 132 page marks that many fill bytes as used. Type 131 follows
            // when flagCount is above 1. Type 130 follows when flagCount is above 2 and the 8192
            // rule does not hold, and type 133 follows when that rule holds.
            long start = owner.header.getRoot().getAMapLast() + 253952L;
            int count = (int) pageCount;
            int flagCount = 1;
            boolean allocPage2 = false;
            if (count % 8 == 0) {
                flagCount++;
            }
            if (count == 128 || (count - 128) % 496 == 0) {
                flagCount++;
            }
            if (count == 8192 || (count - 8192) % 31744 == 0) {
                flagCount++;
                allocPage2 = true;
            }
            writer.getBaseStream().seek(start, 0);
            writeBlockHeader(start, flagCount, 132);
            if (flagCount > 1) {
                writeBlockHeader(writer.getBaseStream().getPosition(), 496, 131);
            }
            if (!allocPage2 && flagCount > 2) {
                writeBlockHeader(writer.getBaseStream().getPosition(), 496, 130);
            }
            if (allocPage2) {
                writeBlockHeader(writer.getBaseStream().getPosition(), 496, 133);
            }
            // The rest of the area is zeroed and counted as free, and the file end moves past it.
            // For example, with flagCount 1 that is 253952 − 512 = 253440 bytes.
            int fillSize = 253952 - flagCount * 512;
            StreamPadding.writeZeros(writer.getBaseStream(), fillSize);
            owner.header.getRoot().setFileEof(writer.getBaseStream().getPosition());
            owner.header.getRoot().setAMapLast(start);
            owner.header.getRoot().setAMapFree(owner.header.getRoot().getAMapFree() + fillSize);
            owner.header.getRoot().setPMapFree(0L);
            writer.flush();
        }

        /**
         * Maps are cached by index for the tracker's lifetime. The same object is changed in place
         * and flushed later.
         */
        private final Dictionary<Long, BlockAllocationMap> pageCache = new Dictionary<>(10000);

        BlockAllocationMap getAllocationPage(long pageIndex) {
            BlockAllocationMap[] found = {null};
            pageCache.tryGetValue(pageIndex, found);
            BlockAllocationMap cached = found[0];
            if (cached != null) {
                return cached;
            }
            // Map n starts at 17408 + n × 253952. In the ANSI layout, 4 bytes come before the
            // 496-byte map.
            reader.getBaseStream().seek(17408L + pageIndex * 253952L, 0);
            if (owner.header.getFormatVersion() == 1) {
                reader.readUInt32();
            }
            byte[] data = reader.readBytes(496);
            OleTreeEntry trailer = owner.readNodeHeader();
            BlockAllocationMap map = new BlockAllocationMap(data, trailer, pageIndex);
            pageCache.addItem(Long.valueOf(pageIndex), map);
            return map;
        }

        /**
         * Tries the current map first, then each later map in order. When all fail, a new map is
         * appended and counted, and the outer loop retries: the old map fails again and the inner
         * loop moves on to the new one. Maps before the current one are not searched.
         */
        private long findFreeSpace(int size) {
            while (true) {
                long offset = currentMap.findFree(size);
                if (offset != -1L) {
                    return offset;
                }
                // The map is saved before moving on, because at the end only currentMap is
                // flushed.
                flushAllocationPage(currentMap);
                while (currentMap.getIndex() + 1L < pageCount) {
                    currentMap = getAllocationPage(currentMap.getIndex() + 1L);
                    long next = currentMap.findFree(size);
                    if (next != -1L) {
                        return next;
                    }
                }
                // all maps are occupied
                extendAllocator();
                pageCount += 1L;
            }
        }

        private void flushAllocationPage(BlockAllocationMap page) {
            writeAllocationPage(page.getTrailer().getNode().getRawValue(), page.getData(), page.getTrailer());
        }

        void flush() {
            flushAllocationPage(currentMap);
        }

        /**
         * The trailer's pointer field holds the page's own file offset, written there by
         * writeBlockHeader, so it serves as the write position. The page is rewritten only when
         * its CRC has changed, but the validity flag is set to 2 either way.
         */
        private void writeAllocationPage(long offset, byte[] buffer, OleTreeEntry trailer) {
            long crc = PstEncoding.computeCrc(buffer);
            if (crc != trailer.getSize()) {
                trailer.setSize(crc);
                // ANSI map pages start with 4 extra bytes before the map data.
                writer.getBaseStream().seek(owner.header.getFormatVersion() == 1 ? offset + 4L : offset, 0);
                writer.write(buffer);
                writer.write((byte) trailer.getFlags());
                writer.write((byte) trailer.getFlags());
                writer.write(trailer.getIndex());
                if (owner.header.getFormatVersion() == 0) {
                    writer.write(trailer.getSize());
                    writer.writeUInt64(trailer.getNode().getId());
                } else {
                    writer.writeInt((int) trailer.getNode().getId());
                    writer.write(trailer.getSize());
                }
                writer.flush();
            }
            writeAllocationFlag(2);
        }

        /**
         * -1 matches neither flag value, so the first call always writes.
         */
        private byte lastFlag = -1;

        // Writes the allocation map validity flag of the header
        private void writeAllocationFlag(int flag) {
            byte value = (byte) flag;
            if (lastFlag == value) {
                return;
            }
            writer.getBaseStream().seek(owner.header.getAMapValidOffset(), 0);
            writer.write(value);
            writer.flush();
            lastFlag = value;
        }

        /**
         * The first fillCount bytes are set to 0xFF. At one bit per 64-byte unit, as free() counts
         * them, each byte covers 512 bytes, and the whole 496-byte fill spans 496 × 8 × 64 =
         * 253952 bytes, the area of one map.
         */
        private void writeBlockHeader(long offset, int fillCount, int pageType) {
            byte[] rgbFill = new byte[496];
            for (int i = 0; i < fillCount; i++) {
                rgbFill[i] = -1;
            }
            if (owner.getFormatVersion() == 1) {
                rgbFill = PstEncoding.prepend(new byte[4], rgbFill);
            }
            long crc = PstEncoding.computeCrc(rgbFill);
            writer.write(rgbFill);
            writer.write((byte) pageType);
            writer.write((byte) pageType);
            writer.write(0);
            writer.write(crc);
            // The page's own offset ends the trailer and is written through writePointer32.
            owner.writePointer32(offset);
        }
    }
}
