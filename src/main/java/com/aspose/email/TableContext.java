/*
 * Reads and writes a table of fixed-width rows. The column layout and a B-tree on the heap, which
 * maps each row id to its position, both live in a heap. The row bytes live either in one heap
 * item or in a separate node split into blocks. The constructor parses the layout and counts the
 * index entries; readers then walk rows with RowEnumerator or ids with RowIdEnumerator and decode
 * cells with hasCell and readColumn. Incremental writers use appendRow, copyRow or writeRows and
 * finish with flush, which commits queued node entries, the B-tree and the heap in that order,
 * while the bulk writers rebuild index pages with flushChunk and finishChunk and pack rows with
 * buildRowData.
 */
package com.aspose.email;

import com.aspose.email.internal.conversion.LongConverter;
import com.aspose.email.internal.core.ArrayUtils;
import com.aspose.email.internal.core.MathHelper;
import com.aspose.email.internal.core.UnsignedInt;
import com.aspose.email.internal.core.ValueComparer;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.Comparison;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.IGenericCollection;
import com.aspose.email.system.collections.generic.IGenericEnumerator;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.KeyValuePair;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.collections.generic.SortedList;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.NotImplementedException;

import java.util.Comparator;

class TableContext {
    /**
     * Heap holding the column layout at its root item and the B-tree header at the item whose id
     * is rowLayout.getSize(); heap-resident cell values are allocated here.
     */
    private final BlockStore store;
    /**
     * Maps each 4-byte row id to the row's position; its entry count gives rowCount.
     */
    private final BTreeOnHeap tableContext;
    /**
     * Per column a tag, byte offset (getKind), width (getFirstFlag) and bitmap index
     * (getSecondFlag), plus four cumulative offsets in getFlags(), where index 2 is where the
     * cell-presence bitmap starts and index 3 is the full row size.
     */
    private RecordBlock rowLayout;
    private final PstFile blockStore;
    private int rowCount;
    /**
     * Used as the root for reading cells stored as separate nodes and for collecting row blocks; a
     * zero raw value means such cells read as null.
     */
    private final BlockPointer rootBlock;
    /**
     * Created lazily by appendRow or loadHeader and dropped by flush, so each flush starts a new
     * writer.
     */
    private BlockWriter rowBuffer;
    /**
     * Set only by loadHeader; commitBlocks updates an existing node list only when this is true.
     */
    private boolean initialized;
    /**
     * Node entries created for large cells; they are written by commitBlocks during flush and then
     * cleared.
     */
    private final IGenericList<NodeEntry> pendingBlocks = new List<NodeEntry>();

    /**
     * The layout must be read first because its size value names the heap item that holds the
     * B-tree header.
     */
    public TableContext(BlockStore hn, BlockPointer rootBlock, PstNodeStore blockAccessStrategy) {
        ArgumentChecks.requireNonNull(hn, "hn");
        store = hn;
        blockStore = blockAccessStrategy.getPstFile();
        this.rootBlock = rootBlock;
        rowLayout = this.readHeader(hn.getRootId());
        tableContext = new BTreeOnHeap(hn, rowLayout.getSize());
        // Counts by enumerating every index entry, so construction time grows with the number of
        // rows.
        rowCount = tableContext.enumerateEntries().getCount();
    }

    public int getRowCount() {
        return rowCount;
    }

    public RecordBlock getRowLayout() {
        return rowLayout;
    }

    public NodeId getHeaderId()
    {
        // The bulk writers reread this node's data block to build a fresh heap.
        return store.getNodeId();
    }


    public IGenericEnumerator<Long> enumerateRowIds(int max) {
        // A max of -1 returns every row id; otherwise at most max ids are returned.
        return new RowIdEnumerator(this, max);
    }

    public IGenericEnumerator<EntryEnumerator> enumerateRows(int offset, int max, IGenericList<Integer> mask) {
        // offset rows are skipped first and max of -1 means all; a non-null mask keeps only rows
        // whose first 4 bytes, read as a node id, have a type listed in the mask.
        return new RowEnumerator(this, offset, max, mask);
    }

    public byte[] copyRow(TableContext fromTable, byte[] row) {
        // An empty collection means no column values are replaced.
        return copyRowWithProperties(fromTable, row, new MapiPropertyCollection());
    }

    /**
     * Returns a copy of row whose externally stored cells are re-homed into this table: heap
     * values are reallocated in this heap and node values become new node entries queued in
     * pendingBlocks, so flush must follow for those nodes to be written. Values in props, keyed by
     * column tag, replace the source data. The source row is decoded with this table's layout, so
     * the two tables' offsets and bitmap indexes must agree.
     */
    public byte[] copyRowWithProperties(TableContext fromTable, byte[] row, MapiPropertyCollection props) {
        // Deep clone so the caller's row is left untouched while references are rewritten.
        byte[] resultRow = (byte[]) Array.unboxing((Array) Array.boxing(row).deepClone());
        for (RecordEntry entry : getRowLayout().getEntries()) {
            // Absent cells are skipped, so a value in props for a column absent from row is
            // ignored and the bitmap is not changed.
            if (!this.hasCell(entry, row)) {
                continue;
            }
            switch (entry.getLowWord()) {
                case 0x1e:
                case 0x1f:
                case 0x0102: {
                    // The 4-byte cell is a reference: node type 0 means a heap id in the source
                    // heap, any other type names a node.
                    TimestampHeader cellId = new TimestampHeader(
                            BitConverter.toUInt32(row, entry.getKind() & 0xFFFF));
                    if (cellId.getNodeId().getType() == 0) {
                        byte[] data = props.containsKey(((long) entry.getKey() & 0xFFFFFFFFL))
                                ? props.get_Item(((long) entry.getKey() & 0xFFFFFFFFL)).getData()
                                : fromTable.store.getItem(cellId.getHeapId());
                        // A zero heap id stays as four zero bytes instead of allocating an empty
                        // heap item.
                        byte[] convertedNodeId = ((long) cellId.getHeapId() & 0xFFFFFFFFL) == 0 ? new byte[4]
                                : BitConverter.getBytesUInt32(store.allocate(data));
                        ArrayUtils.copy(Array.boxing(convertedNodeId), 0, Array.boxing(resultRow),
                                entry.getKind() & 0xFFFF, convertedNodeId.length);
                    } else {
                        byte[] hn2Data = props.containsKey(((long)entry.getKey() & 0xFFFFFFFFL))
                                ? props.get_Item(((long)entry.getKey() & 0xFFFFFFFFL)).getData()
                                : ((fromTable.rootBlock.getRawValue() != 0) ? fromTable.blockStore.readNodeData(fromTable.rootBlock, cellId.getNodeId()) : null);
                        NodeEntry nodeRef = blockStore.createNodeEntry(hn2Data);
                        // The new node's id value replaces the reference; the entry stays queued
                        // until flush writes the node list.
                        ArrayUtils.copy(Array.boxing(BitConverter.getBytesUInt32(nodeRef.getNodeId().getValue())), 0,
                                Array.boxing(resultRow), entry.getKind() & 0xFFFF, 4);
                        pendingBlocks.addItem(nodeRef);
                    }
                    break;
                }
                default: {
                    if (props.containsKey((entry.getKey() & 0xFFFFFFFFL))) {
                        // Fixed-width cells are overwritten only from props, copying exactly the
                        // column width in bytes to the column offset.
                        ArrayUtils.copy(Array.boxing(props.get_Item((entry.getKey() & 0xFFFFFFFFL)).getData()), 0,
                                Array.boxing(resultRow), entry.getKind() & 0xFFFF, entry.getFirstFlag() & 0xFF);
                    }
                    break;
                }
            }
        }
        return resultRow;
    }
    /**
     * Prepares rowBuffer to extend existing rows when the layout's header index is nonzero. With
     * header value 0, the current rows come from that heap item and become pending writer data.
     * With value 0x1f, the writer continues the existing node chain. Setting initialized makes
     * commitBlocks update that chain's node list rather than create a new node.
     */
    public void loadHeader() {
        rowBuffer = new BlockWriter(blockStore);
        if (rowLayout.getHeader() != null && (rowLayout.getHeader().getIndex() & 0xFFFFFFFFL) != 0) {
            if (rowLayout.getHeader().getValue() == 0) {
                if ((rowLayout.getHeader().getIndex() & 0xFFFFFFFFL) != 0) {
                    byte[] internalRowData = store.getItem(rowLayout.getHeader().getIndex());
                    rowBuffer.setPending(internalRowData);
                }
            } else if (rowLayout.getHeader().getValue() == 0x1f) {
                rowBuffer.loadChain(store.getNodeId(), rowLayout.getHeader().getType());
            }
        }

        initialized = true;
    }
    /**
     * Indexes and buffers one complete row: the first 4 bytes of data are the row id key and the
     * stored value is the current rowCount, so positions follow append order; with 3 rows already
     * present the new row maps to position 3. data must already match rowLayout, and nothing
     * reaches the file until flush.
     */
    public void appendRow(byte[] data) {
        UnsignedInt index = UnsignedInt.fromInt32((int)BitConverter.toInt32(data, 0)).copy();
        byte[] indexBytes = BitConverter.getBytesUInt32((long)rowCount & 0xFFFFFFFFL);
        tableContext.insert(index.copy(), indexBytes);
        this.rowCount += 1;

        if (rowBuffer == null) {
            rowBuffer = new BlockWriter(blockStore);
        }
        rowBuffer.appendBytes(data);
    }
    /**
     * Builds one row for this layout from properties, moving values that do not fit inside the row
     * out of it first.
     */
    public byte[] writeRows(MapiPropertyCollection properties) {
        SortedList<Long, PropertyValue> indexedProps = indexProperties(properties);
        for (PropertyValue prop : indexedProps.getValues()) {
            // setData swaps the value for its 4-byte heap id and marks it modified, so a value
            // moved here is 4 bytes long and never reaches the node branch below.
            if (prop.isOversized() && !prop.isModified()) {
                prop.setData(store.allocate(prop.getData()));
            } else if (prop.getTag() == 0x0037001F && !prop.isModified()) {
                // This tag's value is copied into a fixed 512-byte buffer, so the heap item it
                // gets is 512 bytes.
                byte[] tableFlag = new byte[512];
                ArrayUtils.copy(Array.boxing(prop.getData()), 0, Array.boxing(tableFlag), 0, tableFlag.length);
                prop.setData(store.allocate(tableFlag));
            }
            switch ((int)prop.getTag() & 0xFFFF) {
                case 0x0102:
                case 0x1e:
                case 0x1f:
                    // Values over 3580 bytes go into their own node; the node id value becomes the
                    // cell and the entry waits in pendingBlocks for flush.
                    if (prop.getData().length > 3580) {
                        NodeEntry blockRef = blockStore.createNodeEntry(prop.getData());
                        prop.setData(blockRef.getNodeId().getValue());
                        pendingBlocks.addItem(blockRef);
                    }
                    break;
            }
        }

        return buildRowData(indexedProps);
    }
    /**
     * commitBlocks must run while rowBuffer still exists because it finishes that writer and
     * writes the queued entries; without a writer the queue is kept. The B-tree is committed and
     * its header stored at the layout's size item before the heap is saved, so the saved heap
     * holds the updated index.
     */
    public void flush() {
        if (rowBuffer != null) {
            commitBlocks(pendingBlocks);
            pendingBlocks.clear();
            rowBuffer = null;
        }
        tableContext.commit();
        store.setItem(rowLayout.getSize(), tableContext.getHeader().toBytes());
        store.save();
    }

    /**
     * Returns the cell of col in rowData, or null when the cell is absent, would read past the
     * row, or has a type not handled here. Integer cells come back widened to an 8-byte array: a
     * 4-byte cell holding 0xFFFFFFFF is read unsigned and returned as the 8-byte form of
     * 4294967295, and a 1-byte cell 0x01 as the 8-byte form of 1.
     */
    public byte[] readColumn(RecordEntry col, byte[] rowData)
    {
        if (col == null)
            throw new ArgumentNullException("col");
        if (rowData == null)
            throw new ArgumentNullException("rowData");

        if (!hasCell(col, rowData))
            return null;

        switch (col.getLowWord())
        {
            case 0x03:
                {
                    if (!fitsInRow(col, rowData, 4))
                        return null;
                    return BitConverter.getBytesInt64(BitConverter.toUInt32(rowData, col.getKind() & 0xFFFF) & 0xFFFFFFFFL);
                }
            case 0x40:
                {
                    if (!fitsInRow(col, rowData, 8))
                        return null;
                    return BitConverter.getBytesInt64( BitConverter.toUInt64(rowData, col.getKind() & 0xFFFF));
                }
            case 0x0b:
                {
                    if (!fitsInRow(col, rowData, 1))
                        return null;
                    return BitConverter.getBytesInt64(rowData[col.getKind() & 0xFFFF] & 0xFF);
                }
            case 0x0102:
            case 0x1e:
            case 0x1f:
                {
                    if (!fitsInRow(col, rowData, 4))
                        return null;
                    // Node type 0 marks a heap id in this table's heap; any other type is looked
                    // up as a node under rootBlock.
                    TimestampHeader rowDataBlock = new TimestampHeader(BitConverter.toUInt32(rowData, col.getKind() & 0xFFFF));
                    if (rowDataBlock.getNodeId().getType() == 0)
                        return store.getItem(rowDataBlock.getHeapId());

                    NodeId nid = rowDataBlock.getNodeId();
                    if (rootBlock.getRawValue() != 0)
                        return blockStore.readNodeData(rootBlock, nid);
                    return null;
                }
            default:
                {
                    break;
                }
        }
        return null;
    }

    /**
     * Rebuilds the heap from the header node's data block with one row per collection, keyed by
     * its value for tag 0x67f20003. Index entries are grouped into B-tree pages first, then every
     * row is built and the concatenated rows are stored as one heap item named by the layout
     * header. Returns the pointer from saving the heap; with no collections the heap is saved
     * unchanged.
     */
    BlockPointer writeCollections(IGenericList<MapiPropertyCollection> collections) {
        byte[] containerHeader = blockStore.readDataBlock(getHeaderId());
        HeapOnNode store = new HeapOnNode(containerHeader, blockStore);

        if (collections.size() == 0) {
            return store.save();
        }

        Dictionary<UnsignedInt, Object> l2_Indexes = new Dictionary<UnsignedInt, Object>();
        Dictionary<UnsignedInt, Object> l2_Pending = new Dictionary<UnsignedInt, Object>();
        int l2_span = 0;
        // Bytes per leaf entry; a 4-byte key with a 4-byte value gives 8.
        int l1_span = (tableContext.getHeader().getKeySize() & 0xFF) + (tableContext.getHeader().getValueSize() & 0xFF);
        UnsignedInt begin_index = UnsignedInt.fromInt32(0).copy();
        // current_index refers to the same object as begin_index, so copying the first row id into
        // begin_index also makes it the start key of the first page.
        UnsignedInt current_index = begin_index;
        for (int i = 0; i < collections.size(); ++i) {
            int currentSubnodeId = collections.get_Item(i).get_Item(0x67f20003).getInt32();
            UnsignedInt subnode_id = UnsignedInt.fromInt32(currentSubnodeId).copy();
            if (i == 0)
                subnode_id.copyTo(begin_index);

            // The span grows before flushChunk runs, so a flushed page never holds the current
            // row, which starts the next page. With 8-byte entries this first happens at the 449th
            // row, when 448 entries (3584 bytes) are pending.
            l2_span += l1_span;

            // One-element arrays let flushChunk update the span and range start, which are copied
            // back after the call.
            int[] tmp_l2_span = new int[]{l2_span};
            UnsignedInt[] tmp_current_index = new UnsignedInt[]{current_index};
            this.flushChunk(l2_Indexes, l2_Pending, l1_span, subnode_id.copy(), store, tmp_l2_span, tmp_current_index);
            l2_span = tmp_l2_span[0];
            current_index = tmp_current_index[0];
            
            // The value is the row's position in collections.
            l2_Pending.addItem(subnode_id.copy(), BitConverter.getBytesUInt32((long)i & 0xFFFFFFFFL));
        }

        // Writes the last partial page and, if any page was flushed before, an index page above
        // the leaves.
        this.finishChunk(l2_Indexes, l2_Pending, l1_span, current_index.copy(), store);

        byte[] rowArray = null;

        for (MapiPropertyCollection mapiPropertyCollection : collections) {
            SortedList<Long, PropertyValue> row = indexProperties(mapiPropertyCollection);

            // Oversized values are moved into the new heap before the row is built, so the row
            // holds their heap ids.
            storeExternalValues(row, store);

            byte[] newRow = buildRowData(row);
            rowArray = MapiUtils.concatBytes(rowArray, newRow);
        }

        long rowsId = store.allocate(rowArray);
        long rowsStart = store.getRootId();

        RecordBlock tmp = getRowLayout();
        // The layout header now names the heap item with all rows, and the layout is written back
        // to the heap root.
        tmp.setHeader(rowsId);
        store.writeItem(rowsStart, tmp.toBytes(), false);

        return store.save();
    }

    /**
     * Writes recipients as a fresh table. The layout is widened to cover every recipient property,
     * each recipient is given row id and unique id properties, and index pages are built from
     * those ids. Rows are then packed into a new node whose id is recorded in the layout header.
     * Returns a NodeEntry whose size is the heap size plus the row bytes.
     */
    NodeEntry writeRecipients(MapiRecipientCollection recipients) {
        long subNodeId = 1682L;
        KeyValuePair<NodeId, BlockPointer> tmpNodeId = new KeyValuePair<NodeId, BlockPointer>();

        byte[] containerHeader = blockStore.readDataBlock(getHeaderId());
        HeapOnNode store = new HeapOnNode(containerHeader, blockStore);

        UnsignedInt subnode_id = UnsignedInt.fromInt32(45).copy();

        byte[] rowArray = null;

        if (recipients.size() == 0) {
            return createResult(subNodeId, store, tmpNodeId.Clone(), rowArray);
        }

        // The layout is widened before anything reads row size or offsets, and it is stored at the
        // heap root right away.
        this.buildLayout(recipients);
        store.setItem(store.getRootId(), getRowLayout().toBytes());


        Dictionary<UnsignedInt, Object> l2_Indexes = new Dictionary<UnsignedInt, Object>();
        Dictionary<UnsignedInt, Object> l2_Pending = new Dictionary<UnsignedInt, Object>();

        int l2_span = 0;
        int l1_span = (tableContext.getHeader().getKeySize() & 0xFF) + (tableContext.getHeader().getValueSize() & 0xFF);
        UnsignedInt current_index = subnode_id.copy();

        for (int i = 0; i < recipients.size(); ++i) {
            l2_span += l1_span;

            int[] tmp_l2_span = new int[]{l2_span};
            UnsignedInt[] tmp_current_index = new UnsignedInt[]{current_index};
            // The key passed is the id this recipient is about to receive; if the call flushes a
            // page it becomes the next page's start key.
            this.flushChunk(l2_Indexes, l2_Pending, l1_span, subnode_id.copy(), store, tmp_l2_span, tmp_current_index);
            l2_span = tmp_l2_span[0];
            current_index = tmp_current_index[0];
            l2_Pending.addItem(subnode_id.copy(), BitConverter.getBytesUInt32((long)i & 0xFFFFFFFFL));

            // The row id is set on the recipient itself, so the caller's collection changes and
            // indexProperties later picks the value up.
            MapiProperty prop = MapiProperty.createMapiPropertyFromLong(0x67F20003L, UnsignedInt.toLong(subnode_id));
            recipients.get_Item(i).setProperty(prop);


            prop = MapiProperty.createMapiPropertyFromLong(0x67F30003L, blockStore.getHeader().getNextUniqueId());
            recipients.get_Item(i).setProperty(prop);



            // recipient row ids advance in steps of 3
            UnsignedInt.add(subnode_id, UnsignedInt.fromInt32(3)).copyTo(subnode_id);
        }

        this.finishChunk(l2_Indexes, l2_Pending, l1_span, current_index.copy(), store);

        // rows are packed into 8176-byte pages; the unused tail of each full page is zero-padded
        int row_size = this.rowLayout.getFlags()[3];
        // Example: a 100-byte row gives 81 rows per page and 8176 - 8100 = 76 bytes of padding. A
        // zero row size gives 0 rows per page, and since found_rows is at least 1 when compared,
        // no padding is added.
        int rows_per_page = (row_size & 0xFFFF) == 0 ? 0 : 0x1FF0 / (int)(row_size & 0xFFFF);
        int page_slack = 0x1FF0 - (rows_per_page * (int)(row_size & 0xFFFF));

        int found_rows = 0;
        for (MapiRecipient recip : recipients) {
            SortedList<Long, PropertyValue> row = indexProperties(recip.getProperties());

            storeExternalValues(row, store);

            byte[] new_row = buildRowData(row);
            rowArray = MapiUtils.concatBytes(rowArray, new_row);

            found_rows += 1;

            // Padding after each full page matches RowEnumerator.advanceChunk, which moves on once
            // fewer than a row's bytes remain.
            if (found_rows == rows_per_page) {
                byte[] page_slack_array = new byte[page_slack];
                rowArray = MapiUtils.concatBytes(rowArray, page_slack_array);
                found_rows = 0;
            }
        }

        // The rows become a new node; its id and block pointer are copied into tmpNodeId for the
        // layout header and the result.
        blockStore.writeNewNode(rowArray).CloneTo(tmpNodeId);


        TimestampHeader byteStrArray = new TimestampHeader(tmpNodeId.getKey().getValue());
        long rowsStart = store.getRootId();

        RecordBlock tmp = rowLayout;
        tmp.setHeader(byteStrArray.getNodeId().getValue());
        store.setItem(rowsStart, tmp.toBytes());

        return createResult(subNodeId, store, tmpNodeId.Clone(), rowArray);
    }


    /**
     * Widens rowLayout with every recipient property tag not yet present. Columns are placed after
     * the two fixed columns 0x67F20003 and 0x67F30003 in width groups of 8, 4, 2 and 1 bytes and
     * then stored sorted by tag. A tag found in several recipients is added once, from its first
     * occurrence. The layout is left unchanged when no new tags are found.
     */
    private void buildLayout(MapiRecipientCollection recipients) {
        Dictionary<Long, Object> lookup = new Dictionary<Long, Object>();

        RecordEntry[] currentLayout = rowLayout.getEntries();

        for (RecordEntry entry : currentLayout) {
            lookup.addItem((entry.getKey() & 0xFFFFFFFFL), null);
        }

        IGenericList<MapiProperty> newProps = new List<MapiProperty>();
        for (MapiRecipient recip : recipients) {
            MapiPropertyCollection props = recip.getProperties();
            for (MapiProperty prop : (IGenericCollection<MapiProperty>) props.getValues()) {
                if (lookup.containsKey(prop.getTag())) {
                    continue;
                }

                newProps.addItem(prop);
                lookup.addItem(prop.getTag(), null);
            }
        }

        if (newProps.size() == 0) {
            return;
        }

        IGenericList<Long> largeNumbers = new List<Long>();
        IGenericList<Long> longNumbers = new List<Long>();
        IGenericList<Long> numbers = new List<Long>();
        IGenericList<Long> smallNumbers = new List<Long>();
        int skipped = 0;

        for (MapiProperty prop : newProps) {
            // Null data, and sizes outside 8, 4, 2 and 1 that are not oversized, are counted in
            // skipped and subtracted from the new column count.
            if (prop.getData() == null) {
                skipped++;
                continue;
            }

            PropertyValue value = new PropertyValue(prop.getTag(), prop.getData());

            int entrySize = prop.getFixedSize();
            switch (entrySize) {
                case 8: {
                    // An oversized value is held as a 4-byte reference, so it joins the 4-byte
                    // group whatever its fixed size.
                    if (value.isOversized())
                    {
                        longNumbers.addItem(value.getTag());
                    }
                    else
                    {
                        largeNumbers.addItem(value.getTag());
                    }
                    break;
                }
                case 4: {
                    longNumbers.addItem(value.getTag());
                    break;
                }
                case 2: {
                    if (value.isOversized())
                    {
                        longNumbers.addItem(value.getTag());
                    }
                    else
                    {
                        numbers.addItem(value.getTag());
                    }
                    break;
                }
                case 1: {
                    if (value.isOversized())
                    {
                        longNumbers.addItem(value.getTag());
                    }
                    else
                    {
                        smallNumbers.addItem(value.getTag());
                    }
                    break;
                }
                default: {
                    if (value.isOversized()) {
                        longNumbers.addItem(value.getTag());
                    } else {
                        skipped++;
                    }

                    continue;
                }
            }
        }

        // Existing columns are regrouped by width so they are laid out again together with the new
        // ones.
        for (RecordEntry entry : rowLayout.getEntries())
        {
            switch ((int)entry.getFirstFlag())
            {
                case 8:
                    largeNumbers.addItem((long)entry.getKey() & 0xFFFFFFFFL);
                    break;
                case 4:
                    longNumbers.addItem((long)entry.getKey() & 0xFFFFFFFFL);
                    break;
                case 2:
                    numbers.addItem((long)entry.getKey() & 0xFFFFFFFFL);
                    break;
                case 1:
                    smallNumbers.addItem((long)entry.getKey() & 0xFFFFFFFFL);
                    break;
            }
        }

        // The new block keeps the old size and header index, so the B-tree header and row data
        // stay reachable.
        RecordBlock newLayout = new RecordBlock((byte)(rowLayout.getCount() + newProps.size() - skipped), rowLayout.getSize(), rowLayout.getHeader().getIndex());

        // Example: one 8-byte, three 4-byte, one 2-byte and two 1-byte columns give offsets 20,
        // 22, 24 and a row size of 24 + ceil(7 / 8) = 25.
        newLayout.getFlags()[0] = largeNumbers.size() * 8 + longNumbers.size() * 4;
        newLayout.getFlags()[1] = (int)(newLayout.getFlags()[0] & 0xFFFF) + numbers.size() * 2;
        newLayout.getFlags()[2] = (int)(newLayout.getFlags()[1] & 0xFFFF) + smallNumbers.size();
        newLayout.getFlags()[3] = (int)(newLayout.getFlags()[2] + MathHelper.ceiling((double)(largeNumbers.size() + longNumbers.size() + numbers.size() + smallNumbers.size()) / 8));

        List<RecordEntry> newColumns = new List<RecordEntry>();

        // Row id at offset 0 and unique id at offset 4 take bitmap indexes 0 and 1; removing their
        // tags from the 4-byte group keeps them from being added twice, so the other columns start
        // at offset 8 and index 2.
        newColumns.addItem(new RecordEntry(0x67F20003L, 0, (byte) 4, (byte) 0));
        newColumns.addItem(new RecordEntry(0x67F30003L, 4, (byte) 4, (byte) 1));

        longNumbers.removeItem(0x67F20003L);
        longNumbers.removeItem(0x67F30003L);

        int flag = 2;
        int ofs = 8;
        int idx = 2;

        int[] idxRef = new int[] { idx };
        int[] ofsRef = new int[] { ofs };
        int[] flagRef = new int[] { flag };
        addColumns(newColumns, idxRef, ofsRef, largeNumbers, 8, flagRef);
        addColumns(newColumns, idxRef, ofsRef, longNumbers, 4, flagRef);
        addColumns(newColumns, idxRef, ofsRef, numbers, 2, flagRef);
        addColumns(newColumns, idxRef, ofsRef, smallNumbers, 1, flagRef);
        // Sorting by tag changes only the entry order; offsets and bitmap indexes were already
        // fixed by the grouped pass.
        newColumns.sort(new Comparison() {
            public int compare(RecordEntry t1, RecordEntry t2) {
                return ValueComparer.compare(t1.getKey(), t2.getKey());
            }

            @Override
            public int invoke(Object x0, Object x1) {
                return compare((RecordEntry) x0, (RecordEntry) x1);
            }
        });

        for (int i = 0; i < newColumns.size(); ++i) {
            newLayout.getEntries()[i] = newColumns.get_Item(i);
        }

        rowLayout = newLayout;
    }

    /**
     * Appends one column per tag with the given width, advancing the shared offset and bitmap
     * index through the one-element arrays so the next group continues after this one. Example:
     * offset 8 and flag 2 with two 8-byte tags give columns at offsets 8 and 16 with bitmap
     * indexes 2 and 3, leaving offset 24 and flag 4.
     */
    private static void addColumns(List<RecordEntry> toAdd, int[] idx, int[] offset, IGenericList<Long> tags, int len, int[] flag)
    {
        for (long tag : tags)
        {
            toAdd.addItem(new RecordEntry((long)tag & 0xFFFFFFFFL, (int)(offset[0]) & 0xFFFF, (byte)len, (byte)flag[0]));
            idx[0]++;
            flag[0]++;
            offset[0] += len;
        }
    }

    /**
     * Saves the heap and returns a NodeEntry linking subNodeId to the heap's block pointer and to
     * the row node's block address; with no rows the row bytes add nothing to the size.
     */
    private static NodeEntry createResult(long subNodeId, HeapOnNode store, KeyValuePair<NodeId, BlockPointer> tmpNodeId, byte[] rowArray) {
        BlockPointer containerIdArray = store.save();
        NodeEntry result = new NodeEntry(subNodeId, containerIdArray.getRawValue(), tmpNodeId.getValue().getAddress(), 0);
        result.setSize(store.getSize() + (rowArray == null ? 0 : rowArray.length));
        return result;
    }

    /**
     * Works like writeRecipients without widening the layout. Row ids come from nodeIds matched by
     * position, so nodeIds needs at least as many entries as propDitionary. The row id and unique
     * id are added only to each row's sorted map, leaving the property collections unchanged.
     */
    NodeEntry writeMappedRows(IGenericCollection<MapiPropertyCollection> propDitionary,
            IGenericList<NodeEntry> nodeIds) {
        long subNodeId = 1649L;

        KeyValuePair<NodeId, BlockPointer> tmpNodeId = new KeyValuePair<NodeId, BlockPointer>();

        byte[] containerHeader = blockStore.readDataBlock(getHeaderId());
        HeapOnNode store = new HeapOnNode(containerHeader, blockStore);

        byte[] rowArray = null;
        if (propDitionary.size() == 0) {
            return createResult(subNodeId, store, tmpNodeId.Clone(), rowArray);
        }

        UnsignedInt first_node_id = UnsignedInt.fromInt64(nodeIds.get_Item(0).getNodeId().getValue()).copy();

        int l2_span = 0;
        int l1_span = (tableContext.getHeader().getKeySize() & 0xFF) + (tableContext.getHeader().getValueSize() & 0xFF);
        UnsignedInt current_index = first_node_id;
        // In this method l2_Indexes collects the leaf entries and l2_Pending the index entries,
        // matching the argument order passed to flushChunk and finishChunk.
        Dictionary<UnsignedInt, Object> l2_Indexes = new Dictionary<UnsignedInt, Object>();
        Dictionary<UnsignedInt, Object> l2_Pending = new Dictionary<UnsignedInt, Object>();

        for (int i = 0; i < propDitionary.size(); i++) {
            l2_span += l1_span;

            int[] tmp_l2_span = new int[]{l2_span};
            UnsignedInt[] tmp_current_index = new UnsignedInt[]{current_index};
            this.flushChunk(l2_Pending, l2_Indexes, l1_span, UnsignedInt.fromInt64(nodeIds.get_Item(i).getNodeId().getValue()).copy(), store, tmp_l2_span, tmp_current_index);
            l2_span = tmp_l2_span[0];
            current_index = tmp_current_index[0];
            l2_Indexes.addItem(UnsignedInt.fromInt64(nodeIds.get_Item(i).getNodeId().getValue()).copy(), BitConverter.getBytesInt32(i));
        }

        this.finishChunk(l2_Pending, l2_Indexes, l1_span, current_index.copy(), store);
        int row_size = this.rowLayout.getFlags()[3];
        // Same page packing as writeRecipients: whole rows per 8176-byte page, with the remainder
        // zero-filled.
        int rows_per_page = (row_size & 0xFFFF) == 0 ? 0 : 0x1FF0 / (int)(row_size & 0xFFFF);
        int page_slack = 0x1FF0 - (rows_per_page * (int)(row_size & 0xFFFF));

        int found_rows = 0;
        int page_index = 0;
        for (MapiPropertyCollection properties : propDitionary) {
            SortedList<Long, PropertyValue> row = indexProperties(properties);
            MapiProperty prop = MapiProperty.createMapiPropertyFromLong(0x67f20003,
                    (long)nodeIds.get_Item(page_index).getNodeId().getValue() & 0xFFFFFFFFL);
            row.addItem(prop.getTag(), new PropertyValue(prop.getTag(), prop.getData()));

            prop = MapiProperty.createMapiPropertyFromLong(0x67F30003L,
                    (long)blockStore.getHeader().getNextUniqueId() & 0xFFFFFFFFL);
            row.addItem(prop.getTag(), new PropertyValue(prop.getTag(), prop.getData()));
            storeExternalValues(row, store);

            byte[] new_row = buildRowData(row);
            rowArray = MapiUtils.concatBytes(rowArray, new_row);

            found_rows += 1;

            if (found_rows == rows_per_page) {
                byte[] page_slack_array = new byte[page_slack];
                rowArray = MapiUtils.concatBytes(rowArray, page_slack_array);
                found_rows = 0;
            }

            page_index += 1;
        }

        blockStore.writeNewNode(rowArray).CloneTo(tmpNodeId);


        TimestampHeader byteStrArray = new TimestampHeader(tmpNodeId.getKey().getValue());
        long rowsStart = store.getRootId();
        RecordBlock tmp = rowLayout;
        tmp.setHeader(byteStrArray.getNodeId().getValue());
        store.setItem(rowsStart, tmp.toBytes());

        return createResult(subNodeId, store, tmpNodeId.Clone(), rowArray);
    }

    /**
     * Called before each leaf entry is added. When the span passes the limit, the pending entries
     * become a leaf page allocated in the heap and indexed under that page's start key, held in
     * current_range_end. current_index then becomes the start key of the next page.
     */
    private void flushChunk(Dictionary<UnsignedInt, Object> l2_Indexes, Dictionary<UnsignedInt, Object> l2_Pending, int l1_span,
            UnsignedInt current_index, HeapOnNode store, int[] l2_span, UnsignedInt[] current_range_end) {
        // once the pending leaf page grows past 3584 bytes it is written out and indexed
        if (l2_span[0] > 0x0e00) {
            byte[] l2_array = new BTreeOnHeap.PageBuilder(l1_span, l2_Pending).build(tableContext.getHeader().getKeySize(),
                    (byte)0);
            {
                long l2_bid = store.allocate(l2_array);
                l2_Indexes.addItem(current_range_end[0].copy(), LongConverter.toBytes(l2_bid));
            }

            // The span restarts at one entry, counting the row about to be added to the new page.
            l2_span[0] = l1_span;
            l2_Pending.clear();

            current_index.copyTo(current_range_end[0]);
        }
    }

    /**
     * Completes the index: with no flushed pages the pending entries form a single leaf root.
     * Otherwise the remaining entries become a last leaf indexed under current_index, the depth
     * grows by one, and an index page of key plus 4-byte heap id entries becomes the root. The
     * root is recorded in the B-tree header, which is written to the heap item named by the
     * layout's size.
     */
    private void finishChunk(Dictionary<UnsignedInt, Object> l2_Indexes, Dictionary<UnsignedInt, Object> l2_Pending, int l1_span,
            UnsignedInt current_index, HeapOnNode store) {
        byte[] pages_array;
        if (l2_Indexes.size() == 0) {
            pages_array = new BTreeOnHeap.PageBuilder(l1_span, l2_Pending).build(
                    tableContext.getHeader().getKeySize(), (byte)0);
        } else {
            if (l2_Pending.size() != 0) {
                byte[] l2_array = new BTreeOnHeap.PageBuilder(l1_span, l2_Pending).build(
                        tableContext.getHeader().getKeySize(), (byte)0);
                {
                    long l2_bid = store.allocate(l2_array);
                    l2_Indexes.addItem(current_index.copy(), LongConverter.toBytes(l2_bid));
                }
            }
            tableContext.getHeader().incrementDepth();
            pages_array = new BTreeOnHeap.PageBuilder((tableContext.getHeader().getKeySize() & 0xFF) + 4, l2_Indexes).build(
                    tableContext.getHeader().getKeySize(), (byte)1);
        }

        long bid_meta_array = store.allocate(pages_array);
        tableContext.getHeader().setRootPage(bid_meta_array);
        store.setItem(getRowLayout().getSize(), tableContext.getHeader().toBytes());
    }

    public byte[] readBlock(long blockNodeId, long heapItemIndex) {
        // Opens a separate heap on the given node rather than this table's heap.
        HeapOnNode hn = new HeapOnNode(new NodeId(blockNodeId), blockStore);

        return hn.readItem(heapItemIndex);
    }

    void releaseRoot() {
        // Releases the heap first, then frees the root block entry only when the pointer is not
        // zero.
        store.release();
        if (!rootBlock.isZero()) {
            blockStore.freeBidEntry(rootBlock);
        }
    }

    /**
     * Packs a byte-per-bit array into bits, most significant bit first; only bytes equal to 1 set
     * a bit. Example: {1,0,0,0,0,0,0,1,1} gives 2 bytes, 0x81 and 0x80, and a partial last byte
     * keeps its low bits clear.
     */
    private static byte[] packBits(byte[] array) {
        int length = array.length / 8;
        if (array.length % 8 != 0) {
            length++;
        }
        byte[] output = new byte[length];
        int arpos = 0;
        int bpos = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == 1)
                output[arpos] |= (byte) (0x80 >> bpos);
            if (++bpos == 8) {
                bpos = 0;
                arpos++;
            }
        }

        return output;
    }

    /**
     * Lays out one row: each column whose value is present is copied to its offset with its width
     * and gets its presence bit, then the packed bitmap fills the bytes from flags[2] to the row
     * size. Absent columns stay zero with a clear bit.
     */
    private byte[] buildRowData(SortedList<Long, PropertyValue> propDitionary) {
        int rowSize = (int) (rowLayout.getFlags()[3] & 0xFFFF);
        int twoByteSize = (int) (rowLayout.getFlags()[2] & 0xFFFF);
        // twoByteSize is where the bitmap begins; bitMaskSize is its byte count, and one slot per
        // bit is kept until packBits runs.
        int bitMaskSize = rowSize - twoByteSize;
        byte[] bitMaskField = new byte[bitMaskSize * 8];
        byte[] newRow = new byte[rowSize];
        // Columns are visited in offset order through ColumnOffsetComparator.
        SortedList<Integer, RecordEntry> columnLookup = new SortedList<Integer, RecordEntry>(ColumnOffsetComparator.byOffset());
        for (RecordEntry entry : rowLayout.getEntries())
        {
            columnLookup.addItem((int)entry.getKind(), entry);
        }

        for (RecordEntry col : columnLookup.getValues()) {
            PropertyValue[] found = new PropertyValue[] { null };
            propDitionary.tryGetValue((long)col.getKey() & 0xFFFFFFFFL, found);
            PropertyValue data = found[0];
            if (data != null && data.getData() != null) {
                bitMaskField[(col.getSecondFlag() & 0xFF)] = 1;
                ArrayUtils.copy(Array.boxing(data.getData()), 0, Array.boxing(newRow), (col.getKind() & 0xFFFF), (col.getFirstFlag() & 0xFF));
            }
        }

        byte[] bitRowField = packBits(bitMaskField);
        ArrayUtils.copy(Array.boxing(bitRowField), 0, Array.boxing(newRow), twoByteSize, bitMaskSize);

        return newRow;
    }

    /**
     * Finishes the row writer and records its container. If loadHeader found an existing chain
     * (header value 0x1f), that node list is updated with the queued entries. Otherwise a new node
     * id of type 0x1F is made for the rows, set as the layout header, queued and written with the
     * others, and the layout is rewritten at the heap root so readers find the new node.
     */
    private void commitBlocks(IGenericList<NodeEntry> nodeRefs) {
        BlockPointer containerId = rowBuffer.finish();

        if (initialized && rowLayout.getHeader().getValue() == 0x1f) {
            blockStore.updateNodeList(nodeRefs, containerId, store.getNodeId(), rowLayout.getHeader().getType());

        } else {
            blockStore.incrementNodeIndex((short) 0x1F);
            NodeId containerNodeId = blockStore.createNodeId((short) 0x1F);
            NodeEntry nodeRef = new NodeEntry(containerNodeId.getValue(), containerId.getRawValue(), 0,
                    blockStore.getFormatVersion());
            rowLayout.getHeader().setTime(nodeRef.getNodeId());
            nodeRefs.addItem(nodeRef);
            blockStore.writeNodeList(nodeRefs, store.getNodeId());


            long rowsStart = store.getRootId();
            store.setItem(rowsStart, rowLayout.toBytes());
        }
    }

    /**
     * Parses the layout heap item: byte 1 is the column count, the 32-bit values at bytes 10 and
     * 14 become the size and header index, the 16-bit values at bytes 2, 4, 6 and 8 fill
     * getFlags(), and columns are 8-byte entries from byte 22. With 3 columns, entries are read at
     * bytes 22, 30 and 38.
     */
    private RecordBlock readHeader(long bid) {
        byte[] headerBytes = store.getItem(bid);
        RecordBlock output = new RecordBlock(headerBytes[1], BitConverter.toUInt32(headerBytes, 10),
                BitConverter.toUInt32(headerBytes, 14));
        output.getFlags()[0] = BitConverter.toUInt16(headerBytes, 2);
        output.getFlags()[1] = BitConverter.toUInt16(headerBytes, 4);
        output.getFlags()[2] = BitConverter.toUInt16(headerBytes, 6);
        output.getFlags()[3] = BitConverter.toUInt16(headerBytes, 8);

        for (int i = 0; i < (output.getCount() & 0xFF); i++) {
            output.getEntries()[i] = new RecordEntry(BitConverter.toUInt64(headerBytes, 22 + i * 8));
        }

        return output;
    }

    /**
     * Tests the column's presence bit: bit n lives in byte flags[2] + n / 8 under mask 0x80 >> n %
     * 8, so flags[2] = 20 and index 10 test byte 21 with mask 0x20. A row too short to hold that
     * byte counts as absent.
     */
    private boolean hasCell(RecordEntry col, byte[] data) {
        int bitIndex = (getRowLayout().getFlags()[2] & 0xFFFF) + (col.getSecondFlag() & 0xFF) / 8;
        if (bitIndex >= data.length) {
            return false;
        }
        int bitrows = data[bitIndex] & 0xFF;
        return (bitrows & (0x80 >> (col.getSecondFlag() & 0xFF) % 8)) != 0;
    }

    /**
     * True when width bytes from the column offset fit in rowData; offset 12 with width 4 needs at
     * least 16 bytes.
     */
    private static boolean fitsInRow(RecordEntry col, byte[] rowData, int width) {
        int start = col.getKind() & 0xFFFF;
        return start + width <= rowData.length;
    }

    /**
     * For each layout column keeps the first property with that tag and non-empty data, keyed by
     * tag; properties outside the layout are dropped, and empty or null data leaves the column
     * absent.
     */
    private SortedList<Long, PropertyValue> indexProperties(MapiPropertyCollection properties) {
        SortedList<Long, PropertyValue> map = new SortedList<Long, PropertyValue>(TagComparer.create());
        for (RecordEntry col : rowLayout.getEntries()) {
            for (MapiProperty prop : (IGenericCollection<MapiProperty>) properties.getValues()) {
                if (prop.getTag() == col.getKey() && (prop.getData() != null)
                        && prop.getData().length != 0) {
                    map.addItem(prop.getTag(), new PropertyValue(prop.getTag(), prop.getData()));
                    break;
                }
            }
        }

        return map;
    }

    /**
     * Moves each oversized value into the given heap and replaces it with its 4-byte heap id; the
     * isModified check keeps a value from being allocated twice.
     */
    private void storeExternalValues(SortedList<Long, PropertyValue> props, HeapOnNode store) {
        for (PropertyValue value : props.getValues()) {
            if (value.isOversized() && !value.isModified()) {
                value.setData(store.allocate(value.getData()));
            }
        }
    }

    /**
     * Orders offsets by their low 16 bits only, so 0x10008 sorts after 4 because 8 and 4 are
     * compared.
     */
    private static class ColumnOffsetComparator implements Comparator<Integer> {
        public static Comparator<Integer> byOffset() {
            return new TableContext.ColumnOffsetComparator();
        }

        public int compare(Integer left, Integer right) {
            return ((left & 0xFFFF) > (right & 0xFFFF)) ? 1 : (((left & 0xFFFF) < (right & 0xFFFF)) ? -1 : 0);
        }
    }

    /**
     * A tag with its bytes; once setData stores a 4-byte reference, modified stays true.
     */
    private static class PropertyValue {
        private final long tag;
        private byte[] data;
        private boolean modified;

        public PropertyValue(long key, byte[] data) {
            tag = key;
            this.data = data;
            modified = false;
        }

        /**
         * Reports whether the value is kept outside the row. It is always true after setData; for
         * the low-word types 0x0102, 0x1f and 0x1e, when the data is at most 3580 bytes; for other
         * types, when it is longer than 8 bytes. A 12-byte value of type 0x0003 counts, a 4-byte
         * one does not.
         */
        boolean isOversized() {
            int tag = (int) (this.getTag() & 0xFFFF);

            if (isModified()) {
                return true;
            }

            switch (tag) {
                case 0x0102:
                case 0x1f:
                case 0x1e: {
                    if (this.getData().length <= 3580) {
                        return true;
                    }
                    break;
                }
                default: {
                    if (this.getData().length > 8) {
                        return true;
                    }
                }
            }

            return false;
        }

        boolean isModified() {
            return modified;
        }

        byte[] getData() {
            return data;
        }

        long getTag() {
            return tag;
        }

        void setData(long data) {
            // Only the low 32 bits are kept, so 0x100000020 is stored as 0x00000020.
            this.data = BitConverter.getBytesUInt32(data);
            this.modified = true;
        }
    }

    /**
     * Walks rows in storage order. Each chunk, either the single heap item or one block of the row
     * node, holds whole rows followed by unused bytes. hasNext does the reading and next only
     * returns the last row read, so each row needs one hasNext call before next.
     */
    private static class RowEnumerator implements IGenericEnumerator<EntryEnumerator> {
        private final TableContext owner;
        /**
         * Starts empty so that in the heap-item case loadNextChunk finds nothing more to read.
         */
        private IGenericList<BlockPointer> blockRefs = new List<BlockPointer>();
        private int rowSize;
        private EntryEnumerator current;
        private byte[] chunk;
        private int l2_index;
        private int page_index;
        private int yielded;
        private int maxRows;
        private IGenericList<Integer> columnFilter;
        /**
         * Byte offset of the current row inside chunk.
         */
        private int offset;

        public RowEnumerator(TableContext context, int offset, int maxRows, IGenericList<Integer> columnFilter) {
            owner = context;

            // With no rows, maxRows and yielded both stay 0, so hasNext returns false at once.
            if (owner.rowCount == 0) {
                return;
            }

            this.maxRows = maxRows == -1 ? owner.rowCount : maxRows;
            rowSize = owner.getRowLayout().getFlags()[3];
            if ((rowSize & 0xFFFF) == 0) {
                this.maxRows = 0;
                return;
            }
            l2_index = 0;
            yielded = 0;
            page_index = 0;

            this.columnFilter = columnFilter;

            // Header value 0 means all rows sit in one heap item; l2_index is moved past the empty
            // block list so no further chunk is loaded.
            if (owner.getRowLayout().getHeader().getValue() == 0) {
                long headerBlockId = owner.getRowLayout().getHeader().getIndex();
                chunk = owner.store.getItem(headerBlockId);
                l2_index += 1;
            } else {
                blockRefs = owner.blockStore.collectBlockIds(owner.rootBlock, owner.getRowLayout().getHeader().getType());
                this.loadNextChunk();
            }
            if (offset != 0) {
                this.skipRows(offset);
            }
        }

        public EntryEnumerator getCurrent() {
            return current;
        }

        public boolean hasNext() {
            // maxRows includes rows skipped by offset, so this stops after the requested number of
            // rows past the skip.
            if (yielded == maxRows) {
                return false;
            }

            byte[] newRow = new byte[rowSize];

            if (columnFilter == null) {
                if (!this.advanceChunk()) {
                    return false;
                }

                ArrayUtils.copy(Array.boxing(chunk), this.offset, Array.boxing(newRow), 0, rowSize & 0xFFFF);
                page_index += 1;
            } else {
                while (true) {
                    if (!this.advanceChunk()) {
                        return false;
                    }

                    ArrayUtils.copy(Array.boxing(chunk), this.offset, Array.boxing(newRow), 0, rowSize & 0xFFFF);
                    page_index += 1;

                    // Rows whose first 4 bytes, read as a node id, have a type outside the filter
                    // are skipped and do not count toward maxRows.
                    NodeId nid = new NodeId(BitConverter.toUInt32(newRow, 0));
                    if (this.columnFilter.containsItem((int)nid.getType())) {
                        break;
                    }
                }
            }


            current = new EntryEnumerator(newRow, owner);
            yielded += 1;


            return true;
        }

        /**
         * Points offset at row page_index and moves to the next chunk when less than a whole row
         * remains. An 8176-byte chunk of 100-byte rows at row 81 has offset 8100 with 76 bytes
         * left, so the next block is loaded and reading restarts at row 0.
         */
        private boolean advanceChunk() {
            offset = (rowSize & 0xFFFF) * page_index;

            if ((chunk.length - offset) < (int) (rowSize & 0xFFFF)) {
                if (!this.loadNextChunk()) {
                    return false;
                }

                page_index = 0;
                offset = (rowSize & 0xFFFF) * page_index;
            }
            return true;
        }

        public void reset() {
            throw new NotImplementedException();
        }

        @Override
        public void dispose() {
            throw new NotImplementedException();
        }

        private boolean loadNextChunk() {
            // Block refs are consumed in order; running past the end ends the enumeration.
            if (l2_index >= blockRefs.size()) {
                return false;
            }

            chunk = owner.blockStore.readBlockData(blockRefs.get_Item(l2_index));
            l2_index += 1;

            return true;
        }

        /**
         * Moves count rows ahead using a rows-per-chunk figure from the first chunk. With 81 rows
         * per chunk and count 200 it loads two more chunks and stops at row 38 of the third, since
         * 81 + 81 + 38 = 200. yielded and maxRows both rise by count, so maxRows still limits the
         * rows after the skip.
         */
        private void skipRows(int count) {
            int rowsPerChunk = chunk.length / (rowSize & 0xFFFF);
            page_index = count;
            while ((page_index + 1) > rowsPerChunk) {
                page_index -= rowsPerChunk;
                if (!loadNextChunk()) {
                    break;
                }
            }
            yielded = count;
            maxRows += count;
        }

        public void remove() {
            throw new java.lang.UnsupportedOperationException();

        }

        public EntryEnumerator next() {
            // Returns the row read by the last hasNext call without advancing.
            return this.getCurrent();
        }
    }

    /**
     * Returns row ids from the B-tree index in its enumeration order, stopping after max ids.
     */
    private static class RowIdEnumerator implements IGenericEnumerator<Long> {
        private long rowId;
        private IGenericEnumerator<BTreeRecord> keys;
        private final int max;
        private int current;

        public RowIdEnumerator(TableContext context, int maxNodeId) {
            // -1 means the whole row count.
            max = maxNodeId == -1 ? context.rowCount : maxNodeId;
            current = 0;

            // Keys are enumerated only when the B-tree has a root page.
            if ((context.tableContext.getHeader().getRootPage() & 0xFFFFFFFFL) != 0L) {
                keys = context.tableContext.enumerateEntries();
            }
        }

        public boolean hasNext() {
            if (current == max) {
                return false;
            }

            if (!keys.hasNext() || keys.next() == null) {
                return false;
            }

            // The key is read as an unsigned 32-bit value, so 0xFFFFFFFF gives 4294967295 rather
            // than -1.
            this.rowId = UnsignedInt.unsignedToLong(keys.next().getKey());
            this.current += 1;

            return true;
        }

        public Long getRowId() {
            return rowId;
        }

        public void reset() {
            current = 0;
            keys.reset();
        }

        public void dispose() {
            keys.dispose();
        }

        public void remove() {
            throw new java.lang.UnsupportedOperationException();

        }

        public Long next() {
            // Returns the id read by the last hasNext call.
            return this.getRowId();
        }
    }
}
