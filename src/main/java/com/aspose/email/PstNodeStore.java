/*
 * Wraps a PstFile and turns its node and block operations into reads and writes of message
 * properties, folder tables, attachments and recipients. Reads build a BlockStore over a node,
 * index it with PageIndex or TableContext, and decode each raw value by its property type. Writes
 * assemble property collections and subnode lists, hand them to NodePropertyTable to build blocks,
 * and link the result into the file's node tree. A cached TableContext and a lazily built
 * NamedPropertyMapBuilder keep pending state between calls, and closeNodeStores writes that state
 * out. dispose only disposes the PstFile.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.ArrayUtil;
import com.aspose.email.internal.strings.DisposeUtil;
import com.aspose.email.internal.strings.Decimal;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.strings.ValueUtil;
import com.aspose.email.internal.encoding.MessageEncoder;
import com.aspose.email.internal.casts.TypeCast;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.IGenericCollection;
import com.aspose.email.system.collections.generic.IGenericEnumerable;
import com.aspose.email.system.collections.generic.IGenericEnumerator;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

/**
 * Owns the PstFile created in either constructor and disposes it through dispose. The writers here
 * share one layout convention: tags 1743912963L and 1743978499L sit at row offsets 0 and 4 in
 * every layout. The message writers add those same two tags after building a node, holding the new
 * node id and the header's last node BID.
 */
class PstNodeStore implements IDisposable
// Provides node store operations over a PST file, including table and map
// management.
{
    /**
     * Set by the constructor and nulled by closeResources, so after dispose every call that goes
     * through getPstFile() meets null.
     */
    private PstFile pstFile;

    /**
     * Row-writing context cached by createTableFromProperties, so consecutive rows for the same
     * table node go into one open table. It is flushed and cleared when another table node is
     * used, and again in closeNodeStores.
     */
    private TableContext tableContext;
    /**
     * Created and loaded on the first mapNamedProperties call and reused afterwards.
     * closeNodeStores saves it and drops it, so the next mapping call loads a new one.
     */
    private NamedPropertyMapBuilder namedPropertyBuilder;
    /**
     * The node id that tableContext was opened for. It is only compared, by id, while tableContext
     * is non-null.
     */
    private NodeId tableNodeId;

    /// <summary>
    /// Creates a new node store view for the specified stream.
    /// </summary>
    /// <param name="store">The stream to read from.</param>
    public PstNodeStore(Stream store)
    {
        pstFile = new PstFile(store);
    }

    /// <summary>
    /// Creates a new node store view using a known encryption type.
    /// </summary>
    /// <param name="store">The stream to read from.</param>
    /// <param name="encryptionType">The PST encryption type.</param>
    public PstNodeStore(Stream store, int encryptionType)
    {
        pstFile = new PstFile(store, encryptionType);
    }

    /// <summary>
    /// Gets the underlying PST file reference.
    /// </summary>
    public final PstFile getPstFile()
    {
        return pstFile;
    }

    /// <summary>
    /// Gets the PST format version.
    /// </summary>
    public final int getFormatVersion()
    {
        return getPstFile().getFormatVersion();
    }

    /// <summary>
    /// Gets the PST encryption type.
    /// </summary>
    public final int getEncryptionType()
    {
        return getPstFile().getEncryptionType();
    }

    /// <summary>
    /// Gets the root BID from the header.
    /// </summary>
    public final long getHeaderRootBid()
    {
        return getPstFile().getHeader().getRoot().getBlockId();
    }

    /// <summary>
    /// Reads message properties for a node or subnode.
    /// </summary>
    /// <param name="nodeBid">The message node id.</param>
    /// <param name="subnode">Optional subnode entry.</param>
    /// <returns>The properties collection for the message.</returns>
    public final MessageObjectPropertiesCollection readMessageProperties(long nodeBid, NodeEntry subnode)
    {
        MessageObjectPropertiesCollection results = new MessageObjectPropertiesCollection();

        // With a subnode, the store is built from the subnode's own node id and data block, and
        // nodeBid is ignored. Without one, nodeBid is wrapped as a NodeId and resolved through the
        // PstFile. readNodeProperties always passes 0 here, so a null entry from its lookup leads
        // to node 0.
        BlockStore store = (subnode != null) ? new BlockStore(subnode.getNodeId(), subnode.getDataBlock(), getPstFile()) : new BlockStore(new NodeId(nodeBid), getPstFile());
        long rootAddress = store.getRootAddress();
        // The page index is rooted at the store's root address. Each map entry in it yields at
        // most one property, and an entry whose value reads as null is dropped rather than
        // reported.
        PageIndex indexes = new PageIndex(store, rootAddress);
        IGenericEnumerator<MapEntry> entries = indexes.enumerate();
        while (entries.hasNext())
        {
            MapEntry entry = entries.next();
            // Each entry value holds an unsigned 16-bit property type in bytes 0-1 and an unsigned
            // 32-bit value reference in bytes 2-5. The key only supplies the property id.
            int propertyId = ValueUtil.toPropertyKind(entry.getKey().getValue());
            int propertyType = BitConverter.toUInt16((byte[]) entry.getValue(), 0);
            long valueId = BitConverter.toUInt32((byte[]) entry.getValue(), 2);
            // packInts joins id and type into one tag. The mask keeps the low 32 bits, so the tag
            // stays a non-negative long even when its top bit is set, which is how tags such as
            // 2147483651L are written elsewhere in this class.
            long propertyTag = MapiUtils.packInts(propertyId, propertyType) & 0x00000000FFFFFFFFL;
            // The subnode is passed down to PageIndex.readValue together with the type and value
            // reference.
            MessageObjectProperty property = readPropertyValue(indexes, propertyType, valueId, propertyTag, subnode);
            if (property != null)
            {
                results.addItem(property);
            }
        }

        return results;
    }

    /// <summary>
    /// Reads message properties stored in a specific node BID.
    /// </summary>
    /// <param name="nodeBid">The node BID containing the properties.</param>
    /// <param name="nodeId">Optional node identifier.</param>
    /// <returns>The properties collection.</returns>
    public final MessageObjectPropertiesCollection readNodeProperties(BlockPointer nodeBid, NodeId nodeId)
    {
        // The node entry for the BID/id pair is looked up first and the read goes through that
        // entry. The 0L node id only matters when the lookup returns null.
        return readMessageProperties(0L, getPstFile().getNodeEntry(nodeBid, nodeId));
    }

    /// <summary>
    /// Reads object properties from a table entry enumerator.
    /// </summary>
    /// <param name="entries">The entry enumerator for an object.</param>
    /// <returns>The properties collection.</returns>
    public final MessageObjectPropertiesCollection readObjectProperties(EntryEnumerator entries)
    {
        MessageObjectPropertiesCollection results = new MessageObjectPropertiesCollection();
        // Every property built here gets attribute value 6, the same constant readPropertyValue
        // uses.
        int defaultAttributes = 6;
        for (MapiPropertyValue entry : entries)
        {
            // Only the low 16 bits of the property id are compared, so these two ids are skipped
            // whatever their upper bits hold.
            if ((entry.getPropertyId() & 0x0000FFFF) == 0x000067F2 || (entry.getPropertyId() & 0x0000FFFF) == 0x000067F3)
            {
                // Skip previous entry/next entry offset properties.
                continue;
            }

            // Columns with no data are left out entirely rather than added as empty properties.
            if (entry.getData() == null)
            {
                continue;
            }

            // The property type picks the decoder, and each fixed type reads its own width from
            // offset 0: 2 bytes for 0x0002, 4 for 0x0003, 1 for 0x000B, and 8 for 0x0014 and
            // 0x0040.
            switch ((int) entry.getPropertyType())
            {
                case 0x0002:
                    // 2-byte signed integer.
                    results.addItem(new MessageObjectProperty(entry.getTag(), defaultAttributes, Integer.valueOf(BitConverter.toInt16(entry.getData(), 0))));
                    break;
                case 0x0003:
                    // 4-byte signed integer.
                    results.addItem(new MessageObjectProperty(entry.getTag(), defaultAttributes, Integer.valueOf(BitConverter.toInt32(entry.getData(), 0))));
                    break;
                case 0x000B:
                    // Boolean (1 byte).
                    results.addItem(new MessageObjectProperty(entry.getTag(), defaultAttributes, Boolean.valueOf(entry.getData()[0] != 0)));
                    break;
                case 0x0014:
                    // 8-byte signed integer.
                    results.addItem(new MessageObjectProperty(entry.getTag(), defaultAttributes, Long.valueOf(BitConverter.toInt64(entry.getData(), 0))));
                    break;
                case 0x001E:
                    // String8.
                    results.addItem(new MessageObjectProperty(entry.getTag(), defaultAttributes, MessageEncoder.getString8().decode(entry.getData())));
                    break;
                case 0x001F:
                    // Unicode string.
                    results.addItem(new MessageObjectProperty(entry.getTag(), defaultAttributes, MessageEncoder.getUnicode().decode(entry.getData())));
                    break;
                case 0x0040:
                    // Time.
                    long filetime = BitConverter.toInt64(entry.getData(), 0);
                    results.addItem(new MessageObjectProperty(entry.getTag(), defaultAttributes,
                        DateTime.fromFileTime(filetime).Clone()));
                    break;
                case 0x0102:
                    // Binary.
                    results.addItem(new MessageObjectProperty(entry.getTag(), defaultAttributes, entry.getData()));
                    break;
                default:
                    // Other.
                    results.addItem(new MessageObjectProperty(entry.getTag(), defaultAttributes, entry.getData()));
                    break;
            }
        }

        return results;
    }

    /// <summary>
    /// Reads a byte range from a node.
    /// </summary>
    /// <param name="nodeId">The node identifier.</param>
    /// <param name="length">The number of bytes to read.</param>
    /// <returns>The byte array for the node.</returns>
    public final byte[] readNodeBytes(long nodeId, long length)
    {
        // Builds a fresh BlockStore on every call and returns whatever its readBytes yields for
        // the requested length. Nothing is cached between calls.
        return new BlockStore(new NodeId(nodeId), getPstFile()).readBytes(length);
    }

    /// <summary>
    /// Reads a raw block of data.
    /// </summary>
    /// <param name="bid">The block pointer to read.</param>
    /// <returns>The block bytes.</returns>
    public final byte[] readBlockBytes(BlockPointer bid)
    {
        return getPstFile().readBlockData(bid);
    }

    /// <summary>
    /// Enumerates row properties for a node ID.
    /// </summary>
    /// <param name="nodeId">The node identifier.</param>
    /// <param name="compressed">Whether values are compressed.</param>
    /// <returns>An enumerator of MAPI property values.</returns>
    public final IGenericEnumerator<MapiPropertyValue> enumerateRowProperties(long nodeId, boolean compressed)
    {
        // Unlike enumerateNodeProperties, the caller chooses the compressed flag here; that method
        // always passes true.
        NodePropertyTable nodes = new NodePropertyTable(new NodeId(nodeId), pstFile);
        return nodes.readProperties(pstFile, compressed);
    }

    /// <summary>
    /// Enumerates node properties for a block pointer.
    /// </summary>
    /// <param name="nodeBid">The node BID.</param>
    /// <param name="nodeId">Optional node identifier.</param>
    /// <returns>An enumerator of MAPI property values.</returns>
    public final IGenericEnumerator<MapiPropertyValue> enumerateNodeProperties(BlockPointer nodeBid, NodeId nodeId)
    {
        NodePropertyTable nodes = new NodePropertyTable(nodeBid, nodeId, pstFile);
        return nodes.readProperties(pstFile, true);
    }

    /// <summary>
    /// Gets the block pointer for a node.
    /// </summary>
    /// <param name="nodeBid">The node block pointer.</param>
    /// <param name="nodeId">Optional node identifier.</param>
    /// <returns>The block pointer for the node.</returns>
    public final BlockPointer getNodeBlock(BlockPointer nodeBid, NodeId nodeId)
    {
        // Returns the entry's subnode block, not its data block.
        return getPstFile().getNodeEntry(nodeBid, nodeId).getSubnodeBlock();
    }

    /// <summary>
    /// Finds the IPM subtree node id.
    /// </summary>
    /// <returns>The IPM subtree node id or null if not found.</returns>
    public final NodeId findIpmSubtreeId()
    {
        // Scans every row of table node 1579 for a row that has both the entryId column and the
        // 1711603715L column, and whose entryId value reads exactly "IPM". The 1711603715L value,
        // masked to 32 bits, becomes the returned NodeId.
        TableContext table = openTable(new NodeId(1579L));
        if (table != null)
        {
            // The tag looked up depends on the format version: 1703967L when the version is 0, and
            // 1703966L for any other version.
            long entryId = getFormatVersion() == 0 ? 1703967L : 1703966L;
            IGenericEnumerator<EntryEnumerator> rows = table.enumerateRows(0, -1, null);
            while (rows.hasNext())
            {
                MapiProperty displayName = null;
                MapiProperty fidIpmSubtree = null;
                // If a row holds one of these tags more than once, the last occurrence wins,
                // because each match overwrites the earlier one.
                for (MapiPropertyValue value2 : (Iterable<MapiPropertyValue>) rows.next())
                {
                    if (value2.getTag() == entryId)
                    {
                        displayName = value2.toMapiProperty();
                    }
                    if (value2.getTag() == 1711603715L)
                    {
                        fidIpmSubtree = value2.toMapiProperty();
                    }
                }

                if (displayName != null && fidIpmSubtree != null)
                {
                    String displayNameValue = displayName.getString();
                    // A null or empty name skips the row, and a compareStrings result of 0 is the
                    // match. If no row matches, the loop ends and null is returned.
                    if (!StringUtil.isNullOrEmpty(displayNameValue) && StringUtil.compareStrings(displayNameValue, "IPM") == 0)
                    {
                        return new NodeId(fidIpmSubtree.getLong() & 0x00000000FFFFFFFFL);
                    }
                }
            }
        }

        return null;
    }

    /// <summary>
    /// Enumerates folder contents.
    /// </summary>
    /// <param name="folderNode">The folder node id.</param>
    /// <param name="rowStart">Start row index.</param>
    /// <param name="rowLimit">Row limit (-1 for all).</param>
    /// <param name="tableType">The table type flags.</param>
    /// <returns>An enumerator of entry sets.</returns>
    public final IGenericEnumerator<EntryEnumerator> enumerateFolderContents(NodeId folderNode, int rowStart, int rowLimit, int tableType)
    {
        NodeId nodeId;
        // Bit value 2 of tableType takes priority and selects type 15 whatever the folder type.
        // Without it, a type-3 folder uses type 16 and every other folder uses type 14. The
        // folder's index is kept in all three cases. For example, tableType 3 gives type 15, and
        // tableType 1 with a type-3 folder gives type 16.
        if ((tableType & 2) == 2)
        {
            nodeId = new NodeId((short) 15, folderNode.getIndex());
        }
        else if (folderNode.getType() == 3)
        {
            nodeId = new NodeId((short) 16, folderNode.getIndex());
        }
        else
        {
            nodeId = new NodeId((short) 14, folderNode.getIndex());
        }

        TableContext table = openTable(nodeId);
        // When EvaluationLimits.getLimit() returns 0, the row limit becomes 50 whatever rowLimit
        // is, even when rowLimit is -1 or smaller than 50.
        IGenericEnumerator<EntryEnumerator> rows = table.enumerateRows(rowStart, EvaluationLimits.getLimit() == 0 ? 50 : rowLimit, null);
        return rows;
    }

    /// <summary>
    /// Gets child node ids for a folder node.
    /// </summary>
    /// <param name="nodeId">The folder node id.</param>
    /// <param name="rowLimit">Row limit (-1 for all).</param>
    /// <returns>An enumerator of child node ids.</returns>
    public final IGenericEnumerator<Long> getChildNodeIds(NodeId nodeId, int rowLimit)
    {
        // Uses the same type choice as enumerateFolderContents without the tableType bit: type 16
        // for type-3 folders, otherwise type 14.
        NodeId tableNodeId = nodeId.getType() == 3 ? new NodeId((short) 16, nodeId.getIndex()) : new NodeId((short) 14, nodeId.getIndex());
        TableContext table = openTable(tableNodeId);
        // Here the cap of 50 applies only when the limit is 0 and the table has more than 50 rows.
        // Otherwise rowLimit passes through unchanged, so a 20-row table with rowLimit 10 still
        // yields at most 10 ids.
        IGenericEnumerator<Long> rows = table.enumerateRowIds(EvaluationLimits.getLimit() == 0 && table.getRowCount() > 50 ? 50 : rowLimit);
        return rows;
    }

    /// <summary>
    /// Enumerates table rows for a folder.
    /// </summary>
    /// <param name="folderId">The folder node id.</param>
    /// <param name="tableType">The table type flags.</param>
    /// <returns>An enumerator of entry sets.</returns>
    public final IGenericEnumerator<EntryEnumerator> enumerateTableRows(NodeId folderId, int tableType)
    {
        // Always reads the folder's type-13 table and filters its rows by the row types collected
        // below.
        TableContext table = openTable(new NodeId((short) 13, folderId.getIndex()));
        IGenericList<Integer> types = new List<Integer>();
        // Bit 1 adds row type 2 and bit 2 adds row type 3. tableType 3 passes both, and tableType
        // 0 passes an empty list, where the other enumerateRows calls in this class pass null.
        if ((tableType & 1) == 1)
        {
            types.addItem(2);
        }
        if ((tableType & 2) == 2)
        {
            types.addItem(3);
        }

        IGenericEnumerator<EntryEnumerator> rows = table.enumerateRows(0, -1, types);
        return rows;
    }

    /// <summary>
    /// Gets child node ids from a node block pointer.
    /// </summary>
    /// <param name="parent">The parent node block pointer.</param>
    /// <returns>An enumerator of child node ids.</returns>
    public final IGenericEnumerator<Long> getChildIds(BlockPointer parent)
    {
        // Reads the type-17 subnode under the block, which readAttachments uses to list attachment
        // row ids. When no such subnode exists, an empty iterator is returned instead of null.
        TableContext table = openTableForNode(parent, 17);
        if (table != null)
        {
            IGenericEnumerator<Long> rows = table.enumerateRowIds(-1);
            return rows;
        }

        return new List<Long>().iterator();
    }

    /// <summary>
    /// Enumerates block table rows.
    /// </summary>
    /// <param name="parent">The parent node block pointer.</param>
    /// <returns>An enumerator of entry sets.</returns>
    public final IGenericEnumerator<EntryEnumerator> enumerateBlockRows(BlockPointer parent)
    {
        // Reads the type-18 subnode, which readRecipients walks for recipient rows. When the
        // subnode is missing, an empty iterator is returned.
        TableContext table = openTableForNode(parent, 18);
        if (table != null)
        {
            IGenericEnumerator<EntryEnumerator> rows = table.enumerateRows(0, -1, null);
            return rows;
        }

        return new List<EntryEnumerator>().iterator();
    }

    /// <summary>
    /// Creates a new message node and links it into the hierarchy.
    /// </summary>
    /// <param name="folderNode">The folder node id.</param>
    /// <param name="properties">The property collection for the message.</param>
    /// <returns>The newly created node id.</returns>
    public final NodeId createMessage(NodeId folderNode, MapiPropertyCollection properties)
    {
        // The message node is built first. Then the 1549 record of type 13 is written, followed
        // either by a fresh type-14 node with its own contents layout or by the 1550 record of
        // type 14, and finally the 1551 record of type 15.
        NodeId messageNode = createNodeFromCollection(properties, (short) 2, folderNode.getId());
        writeNodeEntry(1549L, (short) 13);

        // Only when tag 907214879L holds exactly "IPF.Appointment" does the message get its own
        // type-14 node laid out by writeContentsLayout. Any other value, or no value, uses the
        // 1550 record.
        if (properties.containsKey(907214879L) && "IPF.Appointment".equals(properties.get_Item(907214879L).getString()))
        {
            // incrementNodeIndex runs before createNodeId for the same type, the same pair of
            // calls used in writeTableToBlock and readEmbeddedEntry.
            pstFile.incrementNodeIndex((short) 14);
            writeContentsLayout(pstFile.createNodeId((short) 14).getId());
        }
        else
        {
            writeNodeEntry(1550L, (short) 14);
        }

        writeNodeEntry(1551L, (short) 15);

        // These two tags match the columns every layout here places at offsets 0 and 4: the new
        // node id as 4 bytes, and the header's last node BID masked to 32 bits. They are added
        // only after the node is built, and the caller gets them in the collection.
        properties.add(1743912963L, new MapiProperty(1743912963L, BitConverter.getBytesUInt32(messageNode.getId())));
        properties.add(1743978499L, MapiProperty.createMapiPropertyFromLong(1743978499L, getPstFile().getHeader().getLastNodeBid() & 0x00000000FFFFFFFFL));
        return messageNode;
    }

    /// <summary>
    /// Builds a property collection for a message node and attachments.
    /// </summary>
    /// <param name="messageStore">The source PST store reader.</param>
    /// <param name="nodeId">The message node id.</param>
    /// <param name="parentNode">The parent node id.</param>
    /// <returns>The resulting property collection.</returns>
    public final MapiPropertyCollection buildMessageProperties(PstStoreReader messageStore, long nodeId, NodeId parentNode)
    {
        // Copies one message from another PST. Properties and recipients are read from the source
        // file, named properties are mapped into this store, and attachments and recipient rows
        // are rebuilt as subnodes before the node is built under parentNode.
        PstFile sourceFile = messageStore.getStore().getPstFile();
        NodePropertyTable nodes = new NodePropertyTable(new NodeId(nodeId), sourceFile);
        MapiPropertyCollection properties = messageStore.readProperties(nodes.readProperties(sourceFile, true));
        BlockPointer nodeBid = sourceFile.getNodeBid(new NodeId(nodeId));
        MapiRecipientCollection recipients = messageStore.getStore().readRecipients(nodeBid);
        // String normalization runs on the message and recipient properties only when the source
        // reports store encoding 1.
        if (messageStore.getStoreEncoding() == 1)
        {
            MapiUtils.normalizeStringProperties(properties);
            for (MapiRecipient recipient : recipients)
            {
                MapiUtils.normalizeStringProperties(recipient.getProperties());
            }
        }

        mapNamedProperties(properties);

        IGenericList<NodeEntry> subnodes = new List<NodeEntry>();
        // readAttachments fills the list first, so the recipient table entry ends up after every
        // attachment entry and the attachment table entry.
        readAttachments(nodeBid, messageStore.getStore(), subnodes);
        addRecipientRows(recipients, subnodes);

        NodeId bid = NodePropertyTable.buildNode(properties, subnodes, (short) 4, parentNode, this);
        properties.add(1743912963L, new MapiProperty(1743912963L, BitConverter.getBytesUInt32(bid.getId())));
        properties.add(1743978499L, MapiProperty.createMapiPropertyFromLong(1743978499L, getPstFile().getHeader().getLastNodeBid() & 0x00000000FFFFFFFFL));
        return properties;
    }

    /// <summary>
    /// Builds a message node from properties, attachments, and recipients.
    /// </summary>
    /// <param name="parentNode">The parent node id.</param>
    /// <param name="properties">The message property collection.</param>
    /// <param name="attachments">The attachment collection.</param>
    /// <param name="recipients">The recipient collection.</param>
    /// <returns>The newly created node id.</returns>
    public final NodeId writeMessageNode(NodeId parentNode, MapiPropertyCollection properties, MapiAttachmentCollection attachments, MapiRecipientCollection recipients)
    {
        // Mapping runs first. The 0x0E080003 property is added as 0 here, so it exists when the
        // computed total is written into it before the node is built.
        mapNamedProperties(properties);
        properties.add(0x0E080003, MapiProperty.createMapiPropertyFromLong(0x0E080003, 0L));

        // The running total starts from the message properties, grows per attachment, and then
        // adds the attachment table and recipient table sizes. For example: 500 for the message,
        // one attachment entry reporting 2000, another reporting 0 whose properties measure 120,
        // an attachment table of 64 and a recipient table of 96 give 2780.
        int size = MapiUtils.calculateSize(properties);
        IGenericList<NodeEntry> subnodes = new List<NodeEntry>();
        for (MapiAttachment attachment : attachments)
        {
            NodeEntry subnode = toAttachmentEntry(attachment);
            // A non-zero entry size is also written back into the attachment's 0x0E200003
            // property. This happens before addAttachmentRecords reads the attachment properties
            // for its rows, so the table row carries the updated value.
            if (subnode.getSize() != 0)
            {
                size += subnode.getSize();
                attachment.getProperties().get_Item(0x0E200003).updateData(BitConverter.getBytesInt64(subnode.getSize()));
            }
            else
            {
                size += MapiUtils.calculateSize(attachment.getProperties());
            }
            subnodes.addItem(subnode);
        }

        size += addAttachmentRecords(attachments, subnodes);
        size += addRecipientRows(recipients, subnodes);

        // The total replaces the placeholder as an 8-byte value, and the node is built only after
        // that.
        properties.get_Item(0x0E080003).updateData(BitConverter.getBytesInt64(size));

        NodeId node = NodePropertyTable.buildNode(properties, subnodes, (short) 4, parentNode, this);

        properties.add(1743912963L, new MapiProperty(1743912963L, BitConverter.getBytesUInt32(node.getId())));
        properties.add(1743978499L, MapiProperty.createMapiPropertyFromLong(1743978499L, getPstFile().getHeader().getLastNodeBid() & 0x00000000FFFFFFFFL));
        return node;
    }

    /// <summary>
    /// Frees a node id allocation.
    /// </summary>
    /// <param name="node">The node id to free.</param>
    public final void freeNode(NodeId node)
    {
        // Passes straight to PstFile.removeNode. Unlike removeNodeTree, the companion table nodes
        // are left in place.
        getPstFile().removeNode(node);
    }

    /// <summary>
    /// Removes a node subtree and all descendants.
    /// </summary>
    /// <param name="node">The root node id.</param>
    public final void removeNodeTree(NodeId node)
    {
        // Each row id in the type-13 table is recursed into, so every nested level is removed
        // before this node. Rows of the type-14 table are removed directly, without recursion.
        TableContext associatedTable = openTable(new NodeId((short) 13, node.getIndex()));
        if (associatedTable.getRowCount() > 0)
        {
            IGenericEnumerator<Long> associatedIds = associatedTable.enumerateRowIds(-1);
            while (associatedIds.hasNext())
            {
                removeNodeTree(new NodeId(associatedIds.next().longValue()));
            }
        }

        TableContext table = openTable(new NodeId((short) 14, node.getIndex()));
        if (table.getRowCount() > 0)
        {
            IGenericEnumerator<Long> rowIds = table.enumerateRowIds(-1);
            while (rowIds.hasNext())
            {
                NodeId folderId = new NodeId(rowIds.next().longValue());
                getPstFile().removeNode(folderId);
            }
        }

        // Last, the node itself and its type-13, type-14 and type-15 companions sharing its index
        // are removed.
        getPstFile().removeNode(node);
        getPstFile().removeNode(new NodeId((short) 13, node.getIndex()));
        getPstFile().removeNode(new NodeId((short) 14, node.getIndex()));
        getPstFile().removeNode(new NodeId((short) 15, node.getIndex()));
    }

    /// <summary>
    /// Writes node properties directly to a node.
    /// </summary>
    /// <param name="node">The node id.</param>
    /// <param name="properties">The property collection.</param>
    public final void writeNodeProperties(NodeId node, MapiPropertyCollection properties)
    {
        // The page index is opened on the node's current root, so writePropertyEntries can merge
        // the stored entries with the new collection.
        BlockStore store = new BlockStore(node, getPstFile());
        writePropertyEntries(properties, new PageIndex(store, store.getRootAddress()));
    }

    /// <summary>
    /// Maps named properties into the node store.
    /// </summary>
    /// <param name="properties">The property collection to map.</param>
    public final void mapNamedProperties(MapiPropertyCollection properties)
    {
        // The builder is created and loaded once. Later calls reuse it until closeNodeStores saves
        // and clears it.
        if (namedPropertyBuilder == null)
        {
            namedPropertyBuilder = new NamedPropertyMapBuilder(this);
            namedPropertyBuilder.load();
        }
        namedPropertyBuilder.assignPropertyIds(properties);
    }

    /// <summary>
    /// Adds a row to the contents table of a node.
    /// </summary>
    /// <param name="node">The parent node id.</param>
    /// <param name="rowProperties">The row property collection.</param>
    public final NodeId createContentsTable(NodeId node, MapiPropertyCollection rowProperties)
    {
        // Appends the row to the parent's type-13 table. It returns the node id taken from the
        // row's 1743912963L value.
        return createTableFromProperties(new NodeId((short) 13, node.getIndex()), rowProperties);
    }

    /// <summary>
    /// Adds a row to the hierarchy table of a node.
    /// </summary>
    /// <param name="node">The parent node id.</param>
    /// <param name="rowProperties">The row property collection.</param>
    public final NodeId createHierarchyTable(NodeId node, MapiPropertyCollection rowProperties)
    {
        // Same as createContentsTable, but on the parent's type-14 table.
        return createTableFromProperties(new NodeId((short) 14, node.getIndex()), rowProperties);
    }

    /// <summary>
    /// Replaces the contents table for a node.
    /// </summary>
    /// <param name="node">The node id.</param>
    /// <param name="rowProperties">The row property collection.</param>
    public final void replaceContentsTable(NodeId node, MapiPropertyCollection rowProperties)
    {
        // The row goes in through createHierarchyTable, which uses type 14. The node id from that
        // row is then relinked under node.
        NodeId tempNode = createHierarchyTable(node, rowProperties);
        getPstFile().relinkNode(tempNode, node);
    }

    /// <summary>
    /// Replaces the hierarchy table for a node.
    /// </summary>
    /// <param name="node">The node id.</param>
    /// <param name="rowProperties">The row property collection.</param>
    public final void replaceHierarchyTable(NodeId node, MapiPropertyCollection rowProperties)
    {
        // The row goes in through createContentsTable, which uses type 13. The node id from that
        // row is then relinked under node.
        NodeId tempNode = createContentsTable(node, rowProperties);
        getPstFile().relinkNode(tempNode, node);
    }

    /// <summary>
    /// Clears contents table rows.
    /// </summary>
    /// <param name="folderNodeId">The folder node id.</param>
    public final void clearContents(NodeId folderNodeId)
    {
        NodeId table = new NodeId((short) 14, folderNodeId.getIndex());
        // The context is opened before moveNode, so it holds the block pointer from before the
        // move. releaseRoot then acts on that earlier root.
        TableContext tblContext = openTable(table);
        long bid = 1550L;
        // The type-14 table is redirected to node 1550, the same default that removeTableRows uses
        // for type-14 tables.
        getPstFile().moveNode(table, new NodeId(bid));
        tblContext.releaseRoot();
    }

    /**
     * Swaps contents tables between two nodes.
     * @param firstFolderNodeId The first folder node id.
     * @param secondFolderNodeId The second folder node id.
     */
    final void swapContents(NodeId firstFolderNodeId, NodeId secondFolderNodeId)
    {
        // Both row-id lists are read before swapNodes. Each folder's children are relinked to the
        // other folder while the tables still sit under their original nodes, and the swap then
        // exchanges the two type-14 tables.
        NodeId table1 = new NodeId((short) 14, firstFolderNodeId.getIndex());
        IGenericEnumerator<Long> iterator = openTable(table1).enumerateRowIds(-1);

        while (iterator.hasNext())
        {
            getPstFile().relinkNode(new NodeId(iterator.next().longValue()), secondFolderNodeId);
        }

        NodeId table2 = new NodeId((short) 14, secondFolderNodeId.getIndex());
        iterator = openTable(table2).enumerateRowIds(-1);
        while (iterator.hasNext())
        {
            getPstFile().relinkNode(new NodeId(iterator.next().longValue()), firstFolderNodeId);
        }

        getPstFile().swapNodes(table1, table2);
    }

    /**
     * Swaps hierarchy tables between two nodes.
     * @param firstFolderNodeId The first folder node id.
     * @param secondFolderNodeId The second folder node id.
     */
    final void swapHierarchy(NodeId firstFolderNodeId, NodeId secondFolderNodeId)
    {
        // Follows the same three steps as swapContents, applied to the type-13 tables.
        NodeId table1 = new NodeId((short) 13, firstFolderNodeId.getIndex());
        IGenericEnumerator<Long> iterator = openTable(table1).enumerateRowIds(-1);
        while (iterator.hasNext())
        {
            getPstFile().relinkNode(new NodeId(iterator.next().longValue()), secondFolderNodeId);
        }

        NodeId table2 = new NodeId((short) 13, secondFolderNodeId.getIndex());
        iterator = openTable(table2).enumerateRowIds(-1);
        while (iterator.hasNext())
        {
            getPstFile().relinkNode(new NodeId(iterator.next().longValue()), firstFolderNodeId);
        }

        getPstFile().swapNodes(table1, table2);
    }

    /**
     * Clears hierarchy table rows.
     * @param folderNodeId The folder node id.
     */
    public final void clearHierarchy(NodeId folderNodeId)
    {
        NodeId table = new NodeId((short) 13, folderNodeId.getIndex());
        TableContext tblContext = openTable(table);
        long bid = 1549L;
        // Mirrors clearContents for the type-13 table, which is redirected to 1549.
        getPstFile().moveNode(table, new NodeId(bid));
        tblContext.releaseRoot();
    }

    /// <summary>
    /// Updates contents table rows per row id.
    /// </summary>
    /// <param name="folderNodeId">The folder node id.</param>
    /// <param name="rowIds">The row ids to update.</param>
    /// <param name="dataMap">The updated values.</param>
    public final void updateContents(NodeId folderNodeId, IGenericList<Long> rowIds, MapiPropertyCollection dataMap)
    {
        NodeId table = new NodeId((short) 14, folderNodeId.getIndex());
        // Rebuilds the whole type-14 table, with only the listed rows changed.
        updateTableRows(table, rowIds, dataMap);
    }

    /// <summary>
    /// Updates hierarchy table rows per row id.
    /// </summary>
    /// <param name="folderNodeId">The folder node id.</param>
    /// <param name="rowIds">The row ids to update.</param>
    /// <param name="dataMap">The updated values.</param>
    public final void updateHierarchy(NodeId folderNodeId, IGenericList<Long> rowIds, MapiPropertyCollection dataMap)
    {
        NodeId table = new NodeId((short) 13, folderNodeId.getIndex());
        updateTableRows(table, rowIds, dataMap);
    }

    /// <summary>
    /// Removes contents table rows by child node ids.
    /// </summary>
    /// <param name="folderNodeId">The folder node id.</param>
    /// <param name="childIds">The child node ids to remove.</param>
    public final void removeContentsRows(NodeId folderNodeId, IGenericList<NodeId> childIds)
    {
        NodeId table = new NodeId((short) 14, folderNodeId.getIndex());
        // Removes the rows and discards the reset flag that removeHierarchyRows returns.
        removeTableRows(table, childIds);
    }

    /// <summary>
    /// Removes hierarchy table rows by child node ids.
    /// </summary>
    /// <param name="folderNodeId">The folder node id.</param>
    /// <param name="itemsNodeId">The child node ids to remove.</param>
    public final boolean removeHierarchyRows(NodeId folderNodeId, IGenericList<NodeId> itemsNodeId)
    {
        NodeId table = new NodeId((short) 13, folderNodeId.getIndex());
        // Returns true only when every row was listed and the table was reset instead of rebuilt.
        return removeTableRows(table, itemsNodeId);
    }

    /// <summary>
    /// Initializes the root node entries.
    /// </summary>
    public final void initRootNodes()
    {
        // Registers node 481 with empty data and subnode pointers and no parent. Nothing is
        // flushed here, unlike initSecondaryNodes.
        getPstFile().addNode(new NodeId(481L), BlockPointer.empty(), BlockPointer.empty(), (NodeId) null);
    }

    /// <summary>
    /// Initializes the secondary root nodes.
    /// </summary>
    public final void initSecondaryNodes()
    {
        // Node 8742 is added the same way, and then the header is written.
        getPstFile().addNode(new NodeId(8742L), BlockPointer.empty(), BlockPointer.empty(), (NodeId) null);
        flushBlocks();
    }

    /// <summary>
    /// Initializes the named property map node.
    /// </summary>
    public final void initNamedPropertyNode()
    {
        MapiPropertyCollection namedPropertyStore = new MapiPropertyCollection();
        // The store gets a single property with value 0, written through layout 8743 into property
        // node 0, and then the header is written.
        namedPropertyStore.add(1711996931L, MapiProperty.createMapiPropertyFromLong(1711996931L, 0L));
        writeProperties(namedPropertyStore, 8743L, 0L);
        flushBlocks();
    }

    /// <summary>
    /// Initializes the root IPM folder node.
    /// </summary>
    public final void initRootFolder()
    {
        // The root folder's data block holds only the 4-byte integer 8739, and node 513 is added
        // pointing at that block.
        BlockPointer defaultTableBid = getPstFile().writeBlock(BitConverter.getBytesInt32(8739));
        getPstFile().addNode(new NodeId(513L), defaultTableBid, BlockPointer.empty(), (NodeId) null);
    }

    /// <summary>
    /// Writes the default attachment table layout.
    /// </summary>
    public final void writeAttachmentLayout(long layoutNodeId)
    {
        // The first argument is the entry count; 6 entries follow. offsets[0] and offsets[1] equal
        // the end of the last 4-byte column (20 + 4 = 24). offsets[2] adds one per 1-byte column,
        // and there are none here, so it stays 24. offsets[3] adds one byte per eight entries,
        // rounded up, giving 25. Every layout in this class keeps these relations.
        RecordBlock dataLayout = new RecordBlock((byte) 6, 32L, 0L);
        dataLayout.getOffsets()[0] = 24;
        dataLayout.getOffsets()[1] = 24;
        dataLayout.getOffsets()[2] = 24;
        dataLayout.getOffsets()[3] = 25;

        int index = 0;
        // Each RecordEntry gives a tag, a byte offset in the row, a width and a column number.
        // Columns 0 to 5 are each used once, and the entries are listed in ascending tag order, as
        // in every layout here.
        dataLayout.getEntries()[index++] = new RecordEntry(236978179L, 12, (byte) 4, (byte) 3);
        dataLayout.getEntries()[index++] = new RecordEntry(923009055L, 20, (byte) 4, (byte) 5);
        dataLayout.getEntries()[index++] = new RecordEntry(923074563L, 16, (byte) 4, (byte) 4);
        dataLayout.getEntries()[index++] = new RecordEntry(923467779L, 8, (byte) 4, (byte) 2);
        dataLayout.getEntries()[index++] = new RecordEntry(1743912963L, 0, (byte) 4, (byte) 0);
        dataLayout.getEntries()[index] = new RecordEntry(1743978499L, 4, (byte) 4, (byte) 1);

        writeLayout(layoutNodeId, dataLayout);
    }

    /// <summary>
    /// Writes the default message table layout.
    /// </summary>
    public final void writeMessageLayout(long layoutNodeId)
    {
        // 14 entries. The 4-byte columns end at 48, the two 1-byte columns at 48 and 49 bring
        // offsets[2] to 50, and 14 entries need two more bytes, giving 52.
        RecordBlock dataLayout = new RecordBlock((byte) 14, 32L, 0L);
        dataLayout.getOffsets()[0] = 48;
        dataLayout.getOffsets()[1] = 48;
        dataLayout.getOffsets()[2] = 50;
        dataLayout.getOffsets()[3] = 52;

        int index = 0;
        dataLayout.getEntries()[index++] = new RecordEntry(202702851L, 24, (byte) 4, (byte) 7);
        dataLayout.getEntries()[index++] = new RecordEntry(235864075L, 48, (byte) 1, (byte) 2);
        dataLayout.getEntries()[index++] = new RecordEntry(267976962L, 32, (byte) 4, (byte) 9);
        dataLayout.getEntries()[index++] = new RecordEntry(268304387L, 36, (byte) 4, (byte) 10);
        dataLayout.getEntries()[index++] = new RecordEntry(268370178L, 16, (byte) 4, (byte) 5);
        dataLayout.getEntries()[index++] = new RecordEntry(805371935L, 20, (byte) 4, (byte) 6);
        dataLayout.getEntries()[index++] = new RecordEntry(805437471L, 8, (byte) 4, (byte) 3);
        dataLayout.getEntries()[index++] = new RecordEntry(805503007L, 12, (byte) 4, (byte) 4);
        dataLayout.getEntries()[index++] = new RecordEntry(806027522L, 28, (byte) 4, (byte) 8);
        dataLayout.getEntries()[index++] = new RecordEntry(956301315L, 40, (byte) 4, (byte) 11);
        dataLayout.getEntries()[index++] = new RecordEntry(973013023L, 44, (byte) 4, (byte) 13);
        dataLayout.getEntries()[index++] = new RecordEntry(977272843L, 49, (byte) 1, (byte) 12);
        dataLayout.getEntries()[index++] = new RecordEntry(1743912963L, 0, (byte) 4, (byte) 0);
        dataLayout.getEntries()[index] = new RecordEntry(1743978499L, 4, (byte) 4, (byte) 1);

        writeLayout(layoutNodeId, dataLayout);
    }

    /// <summary>
    /// Writes the default recipient table layout.
    /// </summary>
    public final void writeRecipientLayout(long layoutNodeId)
    {
        // 19 entries. The last wide column is 8 bytes at 64, ending at 72; three 1-byte columns
        // give 75, and ceil(19 / 8) = 3 gives 78.
        RecordBlock dataLayout = new RecordBlock((byte) 19, 32L, 0L);
        dataLayout.getOffsets()[0] = 72;
        dataLayout.getOffsets()[1] = 72;
        dataLayout.getOffsets()[2] = 75;
        dataLayout.getOffsets()[3] = 78;

        int index = 0;
        dataLayout.getEntries()[index++] = new RecordEntry(1507331L, 28, (byte) 4, (byte) 7);
        dataLayout.getEntries()[index++] = new RecordEntry(1703967L, 20, (byte) 4, (byte) 5);
        dataLayout.getEntries()[index++] = new RecordEntry(3538947L, 60, (byte) 4, (byte) 16);
        dataLayout.getEntries()[index++] = new RecordEntry(3604511L, 36, (byte) 4, (byte) 9);
        dataLayout.getEntries()[index++] = new RecordEntry(4325407L, 32, (byte) 4, (byte) 8);
        dataLayout.getEntries()[index++] = new RecordEntry(5701643L, 72, (byte) 1, (byte) 14);
        dataLayout.getEntries()[index++] = new RecordEntry(5767179L, 73, (byte) 1, (byte) 15);
        dataLayout.getEntries()[index++] = new RecordEntry(235077663L, 56, (byte) 4, (byte) 13);
        dataLayout.getEntries()[index++] = new RecordEntry(235143199L, 52, (byte) 4, (byte) 12);
        dataLayout.getEntries()[index++] = new RecordEntry(235208735L, 12, (byte) 4, (byte) 3);
        dataLayout.getEntries()[index++] = new RecordEntry(235274304L, 40, (byte) 8, (byte) 10);
        dataLayout.getEntries()[index++] = new RecordEntry(235339779L, 24, (byte) 4, (byte) 6);
        dataLayout.getEntries()[index++] = new RecordEntry(235405315L, 48, (byte) 4, (byte) 11);
        dataLayout.getEntries()[index++] = new RecordEntry(236388355L, 16, (byte) 4, (byte) 4);
        dataLayout.getEntries()[index++] = new RecordEntry(237633547L, 74, (byte) 1, (byte) 17);
        dataLayout.getEntries()[index++] = new RecordEntry(805830720L, 64, (byte) 8, (byte) 18);
        dataLayout.getEntries()[index++] = new RecordEntry(1743847427L, 8, (byte) 4, (byte) 2);
        dataLayout.getEntries()[index++] = new RecordEntry(1743912963L, 0, (byte) 4, (byte) 0);
        dataLayout.getEntries()[index] = new RecordEntry(1743978499L, 4, (byte) 4, (byte) 1);

        writeLayout(layoutNodeId, dataLayout);
    }

    /// <summary>
    /// Writes the default folder table layout.
    /// </summary>
    public final void writeFolderLayout(long layoutNodeId)
    {
        // 15 entries. The wide columns end at 52 + 4 = 56, one 1-byte column gives 57, and two
        // more bytes for 15 entries give 59.
        RecordBlock dataLayout = new RecordBlock((byte) 15, 32L, 0L);
        dataLayout.getOffsets()[0] = 56;
        dataLayout.getOffsets()[1] = 56;
        dataLayout.getOffsets()[2] = 57;
        dataLayout.getOffsets()[3] = 59;

        int index = 0;
        dataLayout.getEntries()[index++] = new RecordEntry(1703967L, 12, (byte) 4, (byte) 3);
        dataLayout.getEntries()[index++] = new RecordEntry(235339779L, 16, (byte) 4, (byte) 4);

        dataLayout.getEntries()[index++] = new RecordEntry(236388355L, 8, (byte) 4, (byte) 2);
        dataLayout.getEntries()[index++] = new RecordEntry(805371935L, 20, (byte) 4, (byte) 5);
        dataLayout.getEntries()[index++] = new RecordEntry(1743912963L, 0, (byte) 4, (byte) 0);
        dataLayout.getEntries()[index++] = new RecordEntry(1743978499L, 4, (byte) 4, (byte) 1);
        dataLayout.getEntries()[index++] = new RecordEntry(1744830495L, 44, (byte) 4, (byte) 11);

        dataLayout.getEntries()[index++] = new RecordEntry(1745027083L, 56, (byte) 1, (byte) 12);
        dataLayout.getEntries()[index++] = new RecordEntry(1745162243L, 48, (byte) 4, (byte) 13);
        dataLayout.getEntries()[index++] = new RecordEntry(1747910687L, 52, (byte) 4, (byte) 14);
        dataLayout.getEntries()[index++] = new RecordEntry(1879244803L, 24, (byte) 4, (byte) 6);
        dataLayout.getEntries()[index++] = new RecordEntry(1879310594L, 28, (byte) 4, (byte) 7);

        dataLayout.getEntries()[index++] = new RecordEntry(1879376130L, 32, (byte) 4, (byte) 8);
        dataLayout.getEntries()[index++] = new RecordEntry(1879441439L, 36, (byte) 4, (byte) 9);
        dataLayout.getEntries()[index] = new RecordEntry(1879506947L, 40, (byte) 4, (byte) 10);

        writeLayout(layoutNodeId, dataLayout);
    }

    /// <summary>
    /// Writes the default store table layout.
    /// </summary>
    public final void writeStoreLayout(long layoutNodeId)
    {
        // 28 entries. The wide columns end at 116 + 4 = 120, two 1-byte columns give 122, and four
        // bytes for 28 entries give 126.
        RecordBlock dataLayout = new RecordBlock((byte) 28, 32L, 0L);
        dataLayout.getOffsets()[0] = 120;
        dataLayout.getOffsets()[1] = 120;
        dataLayout.getOffsets()[2] = 122;
        dataLayout.getOffsets()[3] = 126;

        int index = 0;
        dataLayout.getEntries()[index++] = new RecordEntry(1507331L, 20, (byte) 4, (byte) 5);
        dataLayout.getEntries()[index++] = new RecordEntry(1703967L, 12, (byte) 4, (byte) 3);
        dataLayout.getEntries()[index++] = new RecordEntry(3538947L, 60, (byte) 4, (byte) 15);
        dataLayout.getEntries()[index++] = new RecordEntry(3604511L, 28, (byte) 4, (byte) 7);
        dataLayout.getEntries()[index++] = new RecordEntry(3735616L, 40, (byte) 8, (byte) 9);

        dataLayout.getEntries()[index++] = new RecordEntry(4325407L, 24, (byte) 4, (byte) 6);
        dataLayout.getEntries()[index++] = new RecordEntry(5701643L, 120, (byte) 1, (byte) 13);
        dataLayout.getEntries()[index++] = new RecordEntry(5767179L, 121, (byte) 1, (byte) 14);
        dataLayout.getEntries()[index++] = new RecordEntry(7340063L, 68, (byte) 4, (byte) 17);
        dataLayout.getEntries()[index++] = new RecordEntry(7405826L, 72, (byte) 4, (byte) 18);

        dataLayout.getEntries()[index++] = new RecordEntry(235077663L, 56, (byte) 4, (byte) 12);
        dataLayout.getEntries()[index++] = new RecordEntry(235143199L, 52, (byte) 4, (byte) 11);
        dataLayout.getEntries()[index++] = new RecordEntry(235274304L, 32, (byte) 8, (byte) 8);
        dataLayout.getEntries()[index++] = new RecordEntry(235339779L, 16, (byte) 4, (byte) 4);
        dataLayout.getEntries()[index++] = new RecordEntry(235405315L, 48, (byte) 4, (byte) 10);

        dataLayout.getEntries()[index++] = new RecordEntry(236388355L, 8, (byte) 4, (byte) 2);
        dataLayout.getEntries()[index++] = new RecordEntry(238027010L, 92, (byte) 4, (byte) 22);
        dataLayout.getEntries()[index++] = new RecordEntry(238223380L, 96, (byte) 8, (byte) 23);
        dataLayout.getEntries()[index++] = new RecordEntry(238289154L, 104, (byte) 4, (byte) 24);
        dataLayout.getEntries()[index++] = new RecordEntry(238551043L, 116, (byte) 4, (byte) 27);

        dataLayout.getEntries()[index++] = new RecordEntry(238813442L, 112, (byte) 4, (byte) 26);
        dataLayout.getEntries()[index++] = new RecordEntry(238878978L, 108, (byte) 4, (byte) 25);

        dataLayout.getEntries()[index++] = new RecordEntry(278331395L, 64, (byte) 4, (byte) 16);
        dataLayout.getEntries()[index++] = new RecordEntry(805830720L, 84, (byte) 8, (byte) 21);
        dataLayout.getEntries()[index++] = new RecordEntry(806551810L, 76, (byte) 4, (byte) 19);

        dataLayout.getEntries()[index++] = new RecordEntry(1707474947L, 80, (byte) 4, (byte) 20);
        dataLayout.getEntries()[index++] = new RecordEntry(1743912963L, 0, (byte) 4, (byte) 0);
        dataLayout.getEntries()[index] = new RecordEntry(1743978499L, 4, (byte) 4, (byte) 1);

        writeLayout(layoutNodeId, dataLayout);
    }

    /// <summary>
    /// Writes the default search tables layout.
    /// </summary>
    public final void writeSearchLayout(long layoutNodeId)
    {
        // 13 entries. The wide columns end at 48 + 4 = 52, the single 1-byte column at 52 gives
        // 53, and two bytes give 55.
        RecordBlock dataLayout = new RecordBlock((byte) 13, 32L, 0L);
        dataLayout.getOffsets()[0] = 52;
        dataLayout.getOffsets()[1] = 52;
        dataLayout.getOffsets()[2] = 53;
        dataLayout.getOffsets()[3] = 55;

        int index = 0;
        dataLayout.getEntries()[index++] = new RecordEntry(238027010L, 20, (byte) 4, (byte) 6);
        dataLayout.getEntries()[index++] = new RecordEntry(238223380L, 24, (byte) 8, (byte) 7);
        dataLayout.getEntries()[index++] = new RecordEntry(238289154L, 32, (byte) 4, (byte) 8);
        dataLayout.getEntries()[index++] = new RecordEntry(238551043L, 36, (byte) 4, (byte) 9);
        dataLayout.getEntries()[index++] = new RecordEntry(805371935L, 8, (byte) 4, (byte) 2);
        dataLayout.getEntries()[index++] = new RecordEntry(906100739L, 12, (byte) 4, (byte) 3);
        dataLayout.getEntries()[index++] = new RecordEntry(906166275L, 16, (byte) 4, (byte) 4);
        dataLayout.getEntries()[index++] = new RecordEntry(906625035L, 52, (byte) 1, (byte) 5);
        dataLayout.getEntries()[index++] = new RecordEntry(907214879L, 40, (byte) 4, (byte) 10);
        dataLayout.getEntries()[index++] = new RecordEntry(1714749443L, 44, (byte) 4, (byte) 11);
        dataLayout.getEntries()[index++] = new RecordEntry(1714814979L, 48, (byte) 4, (byte) 12);
        dataLayout.getEntries()[index++] = new RecordEntry(1743912963L, 0, (byte) 4, (byte) 0);
        dataLayout.getEntries()[index] = new RecordEntry(1743978499L, 4, (byte) 4, (byte) 1);

        writeLayout(layoutNodeId, dataLayout);
    }

    /// <summary>
    /// Writes the default table node that lists the top level folders.
    /// </summary>
    public final void writeTableNode(NodeId parentNode, boolean contents)
    {
        // Builds a complete table node in memory and stores it under node 0x62B (1579), the node
        // findIpmSubtreeId scans. The node holds a page header, a row layout, a row-index page,
        // packed rows and, with a parent, three Unicode strings.
        NodeId layoutNode = new NodeId(0x0000062B);
        // 4 entries. The wide columns end at 12 + 4 = 16, there are no 1-byte columns, and one
        // byte for four entries gives 17, the same 17 bytes each packed row below takes.
        RecordBlock dataLayout = new RecordBlock((byte) 4, 32L, 128L);
        dataLayout.getOffsets()[0] = 16;
        dataLayout.getOffsets()[1] = 16;
        dataLayout.getOffsets()[2] = 16;
        dataLayout.getOffsets()[3] = 17;

        int index = 0;
        dataLayout.getEntries()[index++] = new RecordEntry(1703967L, 12, (byte) 4, (byte) 3);
        dataLayout.getEntries()[index++] = new RecordEntry(1711603715L, 8, (byte) 4, (byte) 2);

        dataLayout.getEntries()[index++] = new RecordEntry(1743912963L, 0, (byte) 4, (byte) 0);
        dataLayout.getEntries()[index] = new RecordEntry(1743978499L, 4, (byte) 4, (byte) 1);

        PageHeader rowsPageHeader = new PageHeader(96L, (byte) 0, (byte) 4, (byte) 4);
        int rowsCount = 4;

        // Without a parent only one row is written; with a parent, four rows are written.
        if (parentNode == null)
        {
            rowsCount = 1;
        }

        Dictionary rows = new Dictionary<>();
        for (int ii = 0; ii < rowsCount; ii++)
        {
            // Keys are the 1-based row ids and values the 0-based row index, so row 1 maps to 0.
            rows.addItem(Decimal.fromInt32(ii + 1), BitConverter.getBytesInt32(ii));
        }

        PageIndex.IndexPage indexPage = new PageIndex.IndexPage(8, rows);

        // The row data is rows × 17 bytes. One row gives 4 × 4 + 1 = 17 and four rows give 68,
        // matching the loop below, which writes four 4-byte values and one marker per row.
        int size = 17;

        long[][] dataItems;

        if (parentNode == null)
        {
            dataItems = new long[][] { { 1L, 2L, 290L, 0L } };
        }
        else
        {
            dataItems = new long[][] { { 1L, 2L, parentNode.getId(), 0L }, { 2L, 2L, parentNode.getId(), 160L },
                    { 3L, 2L, parentNode.getId(), 192L }, { 4L, 2L, 290L, 224L } };
            size = 68;
        }

        byte[] rowData = new byte[size];
        int dataOffset = 0;
        for (long[] dataRow : dataItems)
        {
            for (long dataItem : dataRow)
            {
                // Each value is written as 4 bytes at dataOffset. After four values the marker
                // takes the 17th byte of the row.
                ArrayUtil.copy(Array.boxing(BitConverter.getBytesUInt32(dataItem)), 0, Array.boxing(rowData), dataOffset, 4);
                dataOffset += 4;
            }
            // Each row ends with a 0xF0 marker byte.
            rowData[dataOffset] = (byte) 240;
            dataOffset++;
        }

        // The block state and its first slot are set up the same way as in buildLayoutBytes. The
        // builder concatenates the header, layout, index page, rows and strings in the order they
        // are appended.
        BlockState lastState = new BlockState(64L, 124, 12);
        GrowableLongTable growableLongTable = new GrowableLongTable(0, 0);
        growableLongTable.getSlots()[0] = lastState.getValue();

        BlockStore.Builder builder = new BlockStore.Builder(BlockPointer.empty(), 0, lastState, growableLongTable, new List<>());
        builder.append(rowsPageHeader.toBytes());
        builder.append(dataLayout.toBytes());
        builder.append(indexPage.serialize((byte) 4, (byte) 0));
        builder.append(rowData);

        // The three strings are appended only in the four-row form.
        if (parentNode != null)
        {
            builder.append(MessageEncoder.getUnicode().encode("IPM"));
            builder.append(MessageEncoder.getUnicode().encode("Report.IPM"));
            builder.append(MessageEncoder.getUnicode().encode("IPC"));
        }

        // replaceNodeData puts the built bytes in place for node 1579, with no subnodes. The
        // contents flag is passed straight through.
        getPstFile().replaceNodeData(builder.build(false), layoutNode, null, BlockPointer.empty(), contents);
    }

    /// <summary>
    /// Writes properties into a node using a layout-based record.
    /// </summary>
    public final void writeProperties(MapiPropertyCollection properties, long layoutNodeId, long propertyNodeId)
    {
        // Passes false as the final flag, where writeStoreProperties passes true.
        NodePropertyTable.writeRecord(properties, new NodeId(layoutNodeId), new NodeId(propertyNodeId), this, false);
    }

    /// <summary>
    /// Creates a node from a property collection and node type.
    /// </summary>
    /// <param name="properties">The property collection to write.</param>
    /// <param name="nodeType">The node type (message, attachment, etc.).</param>
    /// <param name="parentNodeId">The parent node id.</param>
    /// <returns>The newly created node id.</returns>
    public final NodeId createNodeFromCollection(MapiPropertyCollection properties, short nodeType, long parentNodeId)
    {
        // No subnodes are given, so the node is built from the property collection alone.
        return NodePropertyTable.buildNode(properties, null, nodeType, new NodeId(parentNodeId), this);
    }

    /// <summary>
    /// Builds a node entry from a MAPI message, creating subnodes and properties.
    /// </summary>
    /// <param name="message">The MAPI message to serialize.</param>
    /// <param name="skipNamedProperties">Whether named properties are left out instead of mapped.</param>
    /// <returns>A node entry describing the message and subnodes.</returns>
    public final NodeEntry toNodeEntry(MapiMessage message, boolean skipNamedProperties)
    {
        // When isStoreUnicodeOk is false, the message from toUnicode() is stored instead, and
        // attachments, recipients and size all come from it.
        MapiMessage storedMessage = message.isStoreUnicodeOk() ? message : message.toUnicode();
        MapiPropertyCollection properties = MapiUtils.collectMessageProperties(storedMessage);

        // Skipping drops every named property by tag. Otherwise they are mapped through
        // mapNamedProperties, which creates the builder when needed.
        if (skipNamedProperties)
        {
            IGenericList<MapiProperty> namedProperties = new List<MapiProperty>();
            for (MapiProperty property : (IGenericCollection<MapiProperty>) properties.getValues())
            {
                if (property.isNamed())
                {
                    namedProperties.addItem(property);
                }
            }
            for (MapiProperty namedProperty : namedProperties)
            {
                properties.remove(namedProperty.getTag());
            }
        }
        else
        {
            mapNamedProperties(properties);
        }

        // The size property is added as 0 and later overwritten with
        // storedMessage.getSizeEstimate(), not with a sum of parts as in writeMessageNode.
        properties.add(0x0E080003, MapiProperty.createMapiPropertyFromLong(0x0E080003, 0L));

        // Attachment entries come first, then the attachment table entry and the recipient table
        // entry are appended to the same list.
        IGenericList<NodeEntry> subnodes = new List<NodeEntry>(storedMessage.getAttachments().size());

        for (MapiAttachment attachment : storedMessage.getAttachments())
        {
            subnodes.addItem(toAttachmentEntry(attachment));
        }

        addAttachmentRecords(storedMessage.getAttachments(), subnodes);
        addRecipientRows(storedMessage.getRecipients(), subnodes);

        long size = storedMessage.getSizeEstimate();
        properties.get_Item(0x0E080003).updateData(BitConverter.getBytesInt64(size));

        NodeEntry messageEntry = NodePropertyTable.buildNodeEntry(properties, subnodes, (short) 4, this);
        // The long estimate is cast to int. For values beyond 2147483647, the cast keeps only the
        // low 32 bits.
        messageEntry.setSize((int) size);
        return messageEntry;
    }

    /// <summary>
    /// Writes a table to a node-backed contents or hierarchy table.
    /// </summary>
    public final void writeTableToNode(long tableLayout, long tableValues, IGenericList<MapiPropertyCollection> rowData)
    {
        // Writes the rows using the table at node tableLayout, then registers the resulting block
        // as node tableValues, with no subnodes and no parent.
        BlockPointer tableBid = openTable(new NodeId(tableLayout)).writeCollections(rowData);
        getPstFile().addNode(new NodeId(tableValues), tableBid, BlockPointer.empty(), (NodeId) null);
    }

    /// <summary>
    /// Writes a table to a block-backed contents or hierarchy table.
    /// </summary>
    public final void writeTableToBlock(long tableLayout, short blockId, IGenericList<MapiPropertyCollection> rowData)
    {
        // The counter for the given type is advanced before createNodeId reads an id of that type.
        // The new id becomes the value node passed to writeTableToNode.
        getPstFile().incrementNodeIndex(blockId);
        long nodeLink = getPstFile().createNodeId(blockId).getId();
        writeTableToNode(tableLayout, nodeLink, rowData);
    }

    /// <summary>
    /// Writes the message store properties to a node.
    /// </summary>
    public final void writeStoreProperties(MapiPropertyCollection newProperties, NodeId nodeId)
    {
        // Both null and an empty collection are rejected with ArgumentNullException.
        if (newProperties == null || newProperties.size() == 0)
        {
            throw new ArgumentNullException("newProperties", " The message store properties can not be null.");
        }

        BlockPointer nodeBid = getPstFile().getNodeBid(nodeId);
        // Any existing data block is released before the record is rewritten. The record is
        // written with property node 0 and the final flag set to true.
        if (!nodeBid.isEmpty())
        {
            getPstFile().releaseBlock(nodeBid);
        }
        NodePropertyTable.writeRecord(newProperties, nodeId, new NodeId(0L), this, true);
    }

    /// <summary>
    /// Enumerates child node ids for a node.
    /// </summary>
    public final IGenericEnumerable<NodeId> enumerateChildren(NodeId nodeBid)
    {
        // Only children of node type 4 are listed.
        return getPstFile().findChildNodeIds(nodeBid, (short) 4);
    }

    /// <summary>
    /// Commits pending PST file changes.
    /// </summary>
    public final void flushStore()
    {
        // Only writes the header, exactly as flushBlocks does.
        getPstFile().writeHeader();
    }

    /// <summary>
    /// Flushes cached allocation state.
    /// </summary>
    public final void flushBlocks()
    {
        getPstFile().writeHeader();
    }

    /// <summary>
    /// Gets the last allocated node BID value.
    /// </summary>
    public final long getLastNodeBid()
    {
        return getPstFile().getHeader().getLastNodeBid();
    }

    /// <summary>
    /// Resolves a node block pointer.
    /// </summary>
    public final BlockPointer getBlock(NodeId nodeBid)
    {
        return getPstFile().getNodeBid(nodeBid);
    }

    /// <summary>
    /// Sets link block ids for a node.
    /// </summary>
    public final void setNodeLinks(long bid1, long bid2)
    {
        // Passes the two values, with zeros for the remaining two arguments of updateNodeAt.
        getPstFile().updateNodeAt(bid1, bid2, 0L, 0L);
    }

    /// <summary>
    /// Writes a node entry record.
    /// </summary>
    public final void writeNodeEntry(long bid, short nodeType)
    {
        // Inserts a record of the given type whose last argument is bid, with zeros in the middle.
        // createMessage uses this for the 1549, 1550 and 1551 records.
        getPstFile().insertNode(nodeType, 0L, 0L, bid);
    }

    /// <summary>
    /// Resolves a node id from a raw node value.
    /// </summary>
    public final NodeId getNodeById(long id)
    {
        // Returns what getParentNodeId reports for the id, so the result is that lookup's node id,
        // not a NodeId built from id.
        return getPstFile().getParentNodeId(new NodeId(id));
    }

    /// <summary>
    /// Resolves a block pointer for a node id.
    /// </summary>
    public final BlockPointer getBlockPointer(NodeId nodeId)
    {
        // Same lookup as getBlock, but it reads the field directly instead of calling
        // getPstFile().
        return pstFile.getNodeBid(nodeId);
    }

    /// <summary>
    /// Sets the display name for the PST store.
    /// </summary>
    public final void setStoreName(String storeName)
    {
        // The string is handed to PstFile.saveAs.
        getPstFile().saveAs(storeName);
    }

    public final void advanceOffset()
    {
        // Only calls PstFile.writeSignature.
        getPstFile().writeSignature();
    }

    public final void closeNodeStores()
    {
        // The cached table is flushed before the named-property map is saved, and both references
        // are then nulled. A second call does nothing, and later writes open fresh objects.
        // dispose does not call this method, so it has to run first for pending rows and named
        // properties to reach the file.
        if (tableContext != null)
        {
            tableContext.flush();
            tableContext = null;
        }

        if (namedPropertyBuilder != null)
        {
            namedPropertyBuilder.saveProperties();
            namedPropertyBuilder = null;
        }
    }

    private TableContext openTableForNode(BlockPointer nodeBid, int type)
    {
        // Finds the subnode of the given type under nodeBid. The table reads from that subnode's
        // data block and resolves its own subnodes through the subnode block. Returns null when no
        // such subnode exists.
        NodeEntry subnode = getPstFile().getNodeEntryByIndex(nodeBid, type);
        if (subnode != null)
        {
            BlockStore store = new BlockStore(subnode.getNodeId(), subnode.getDataBlock(), getPstFile());
            return new TableContext(store, subnode.getSubnodeBlock(), this);
        }
        return null;
    }

    /// <summary>
    /// Opens a table context for the given node id.
    /// </summary>
    final TableContext openTable(NodeId nodeId)
    {
        // The node's block pointer is read when the table is opened and handed to the context,
        // which keeps it. Callers such as clearContents rely on this when they move the node
        // afterwards.
        BlockStore store = new BlockStore(nodeId, getPstFile());
        BlockPointer nodeBid = getPstFile().getNodeBid(nodeId);
        return new TableContext(store, nodeBid, this);
    }

    private void writePropertyEntries(MapiPropertyCollection properties, PageIndex index)
    {
        // Merges the new collection with the node's existing entries and rebuilds the node. The
        // current subnode list is read and the old data block freed before anything is written.
        // Subnodes that get replaced are taken out of the list here and freed only after the new
        // node is linked.
        IGenericList<NodeEntry> subnodes = getPstFile().getNodeEntries(index.getStore().getNodeId());

        BlockPointer nodeBid = getPstFile().getNodeBid(index.getStore().getNodeId());
        if (!nodeBid.isEmpty())
        {
            getPstFile().freeBidEntry(nodeBid);
        }

        IGenericList<NodeEntry> targetNodesIds = new List<NodeEntry>();
        // Net byte change caused by the merge, added to the 0x0E080003 value at the end.
        int propsAdditionalSize = 0;
        // Check passed property.
        MapiPropertyCollection modifiedProperty = new MapiPropertyCollection();
        new MapiPropertyCollection();
        IGenericEnumerator<MapEntry> entries = index.enumerate();

        while (entries.hasNext())
        {
            MapEntry entry = entries.next();
            int propertyId = ValueUtil.toPropertyKind(entry.getKey().getValue());
            int propertyType = BitConverter.toUInt16((byte[]) entry.getValue(), 0);
            long valueId = BitConverter.toUInt32((byte[]) entry.getValue(), 2);

            long propertyTag = MapiUtils.packInts(propertyId, propertyType) & 0x00000000FFFFFFFFL;

            // A tag present both in the node and in the new collection takes the new value. For
            // multi-valued types 0x101E, 0x101F and 0x1102 with MV entries, those entries are
            // first serialized into the property's data, and a null serialization leaves the data
            // unchanged.
            if (properties.containsKey(propertyTag))
            {
                switch (properties.get_Item(propertyTag).getDataType())
                {
                    case 0x101E:
                    case 0x101F:
                    case 0x1102:
                        if (properties.get_Item(propertyTag).getMVEntries() != null && properties.get_Item(propertyTag).getMVEntries().size() != 0)
                        {
                            byte[] serialized = MapiUtils.serializeMultiValue(properties.get_Item(propertyTag).getMVEntries(), properties.get_Item(propertyTag).getDataType());
                            if (serialized != null)
                            {
                                properties.get_Item(propertyTag).updateData(serialized);
                            }
                        }
                        break;
                    default:
                        break;
                }
                modifiedProperty.add(propertyTag, properties.get_Item(propertyTag));

                // For a non-fixed type a size change is computed. A value reference whose NodeId
                // has type 31 points at a subnode, and the change is the new data length minus
                // that subnode's size; for example, 100 new bytes over a 40-byte subnode adds 60.
                // That subnode then moves from subnodes to targetNodesIds.
                if (!NodePropertyTable.isFixedType(propertyType & 0x0000FFFF))
                {
                    NodeId id = new NodeId(valueId);
                    if (id.getType() == 31)
                    {
                        NodeEntry node = null;
                        for (NodeEntry entry1 : subnodes)
                        {
                            if (entry1.getNodeId().getId() == id.getId())
                            {
                                propsAdditionalSize = propsAdditionalSize + (properties.get_Item(propertyTag).getData().length - entry1.getSize());
                                node = entry1;
                                break;
                            }
                        }
                        targetNodesIds.addItem(node);
                        subnodes.removeItem(node);
                    }
                    else if (!NodePropertyTable.isVariableType(propertyType & 0x0000FFFF))
                    {
                        // Any other non-fixed, non-variable reference has its old bytes read from
                        // the store. Old and new lengths are compared through
                        // ArgumentChecks.lengthOf.
                        byte[] imcomingData = index.getStore().readEntryData(valueId);
                        propsAdditionalSize = propsAdditionalSize + (ArgumentChecks.lengthOf(properties.get_Item(propertyTag).getData()) - ArgumentChecks.lengthOf(imcomingData));
                    }
                }
            }
            else
            {
                byte[] data = null;
                // Extract the stored value according to its type.
                if (NodePropertyTable.isFixedType(propertyType & 0x0000FFFF))
                {
                    data = BitConverter.getBytesInt64(valueId & 0x00000000FFFFFFFFL);
                }
                else if (NodePropertyTable.isVariableType(propertyType & 0x0000FFFF))
                {
                    data = index.getStore().readEntryData(valueId);
                }
                else
                {
                    NodeId id = new NodeId(valueId);
                    if (id.getType() == 31)
                    {
                        data = BitConverter.getBytesUInt32(id.getId());
                    }
                    else if (id.getType() == 0)
                    {
                        data = index.getStore().readEntryData(valueId);
                    }
                }
                if (data != null)
                {
                    // The property starts empty and is filled through updateData.
                    MapiProperty property = new MapiProperty(propertyTag, new byte[0]);
                    property.updateData(data);
                    modifiedProperty.add(propertyTag, property);
                }
            }
        }

        // If new properties has additional properties than old one then the new ones are added into modifiedProperty collection.
        for (MapiProperty property : (IGenericCollection<MapiProperty>) properties.getValues())
        {
            // Each property found only in the new collection is added, and its getDataSize counts
            // toward the size change.
            if (!modifiedProperty.containsKey(property.getTag()))
            {
                modifiedProperty.add(property.getTag(), property);
                propsAdditionalSize = propsAdditionalSize + property.getDataSize();
            }
        }

        // Increase the size estimate by the added size.
        if (modifiedProperty.containsKey(0x0E080003))
        {
            // The current value is read with getInt32 and written back as 8 bytes. For example, an
            // estimate of 1000, one subnode value grown by 60 and one new 8-byte property give
            // 1068.
            long sizeEstimate = modifiedProperty.get_Item(0x0E080003).getInt32();
            modifiedProperty.get_Item(0x0E080003).updateData(BitConverter.getBytesInt64(sizeEstimate + propsAdditionalSize));
        }

        // Only the subnodes that were not replaced go into the new block store and, when any
        // remain, into a freshly written node list. replaceNodeBids then points the node at both.
        BlockStore newStore = NodePropertyTable.buildBlockStore(modifiedProperty, subnodes, this);

        BlockPointer newNodesBid = BlockPointer.empty();
        if (subnodes.size() != 0)
        {
            newNodesBid = getPstFile().writeNodeList(subnodes, null);
        }

        BlockPointer indexBid = newStore.getBlock();
        getPstFile().replaceNodeBids(index.getStore().getNodeId(), indexBid, newNodesBid);

        // Delete the replaced subnodes.
        for (NodeEntry id : targetNodesIds)
        {
            getPstFile().freeNodeBlocks(id);
        }
    }

    /// <summary>
    /// Reads a single property value based on the page index.
    /// </summary>
    private MessageObjectProperty readPropertyValue(PageIndex pageIndex, int propertyType, long valueRef, long propertyId, NodeEntry subnode)
    {
        int defaultAttributes = 6;
        // PageIndex.readValue resolves the reference, with the subnode passed along, and a null
        // result means no property is returned.
        byte[] values = pageIndex.readValue(getPstFile(), propertyType, valueRef, subnode);
        if (values != null)
        {
            switch (propertyType)
            {
                case 0x0002:
                    // 2-byte signed integer.
                    return new MessageObjectProperty(propertyId, defaultAttributes, Integer.valueOf(BitConverter.toInt16(values, 0)));
                case 0x0003:
                    // 4-byte signed integer.
                    return new MessageObjectProperty(propertyId, defaultAttributes, Integer.valueOf(BitConverter.toInt32(values, 0)));
                case 0x000B:
                    // Boolean (1 byte).
                    return new MessageObjectProperty(propertyId, defaultAttributes, Boolean.valueOf(values[0] != 0));
                case 0x0014:
                    // 8-byte signed integer.
                    return new MessageObjectProperty(propertyId, defaultAttributes, Long.valueOf(BitConverter.toInt64(values, 0)));
                case 0x001E:
                    // String8.
                    if (propertyId == 3604510L)
                    {
                        return new MessageObjectProperty(propertyId, defaultAttributes, decodeString(values, false));
                    }
                    else
                    {
                        return new MessageObjectProperty(propertyId, defaultAttributes, MessageEncoder.getString8().decode(values));
                    }
                case 0x001F:
                    // Unicode string.
                    if (propertyId == 3604511L)
                    {
                        return new MessageObjectProperty(propertyId, defaultAttributes, decodeString(values, true));
                    }
                    else
                    {
                        return new MessageObjectProperty(propertyId, defaultAttributes, MessageEncoder.getUnicode().decode(values));
                    }
                case 0x0040:
                    // Time.
                    long filetime = BitConverter.toInt64(values, 0);
                    return new MessageObjectProperty(propertyId, defaultAttributes, DateTime.fromFileTime(filetime).Clone());
                case 0x0102:
                    // Binary.
                    return new MessageObjectProperty(propertyId, defaultAttributes, values);
                default:
                    // Other.
                    return new MessageObjectProperty(propertyId, defaultAttributes, values);
            }
        }
        return null;
    }

    /// <summary>
    /// Decodes a string after decrypting it for the current format version.
    /// </summary>
    private String decodeString(byte[] values, boolean unicode)
    {
        byte[] decrypted = values;
        // decrypted is only a second reference to values, so decryptWithKey receives the caller's
        // array, with the format version passed alongside.
        MapiUtils.decryptWithKey(decrypted, getFormatVersion());
        return unicode
            ? MessageEncoder.getUnicode().decode(decrypted)
            : MessageEncoder.getString8().decode(decrypted);
    }

    /// <summary>
    /// Updates selected rows in a table context.
    /// </summary>
    private void updateTableRows(NodeId tableNodeId, IGenericList<Long> rowIds, MapiPropertyCollection dataMap)
    {
        // Rebuilds the whole table. The old context and its row layout are taken first, then
        // createTableWithLayout writes a fresh layout under the same node id and opens it. Every
        // old row is copied, with dataMap applied only to rows whose id appears in rowIds. The new
        // table is flushed before the old root is released.
        TableContext table = openTable(tableNodeId);
        RecordBlock rowProperties = table.getRowLayout();
        TableContext newTable = createTableWithLayout(tableNodeId, rowProperties);
        IGenericEnumerator<EntryEnumerator> rows = table.enumerateRows(0, -1, null);
        while (rows.hasNext())
        {
            EntryEnumerator row = rows.next();
            boolean rowId = false;
            // A linear search over rowIds for each row, so duplicate ids change nothing.
            for (long id : rowIds)
            {
                if (row.getRowId() == id)
                {
                    rowId = true;
                    break;
                }
            }

            if (!rowId)
            {
                newTable.appendRow(newTable.copyRow(table, row.getRowIndex()));
            }
            else
            {
                newTable.appendRow(newTable.copyRowWithProperties(table, row.getRowIndex(), dataMap));
            }
        }
        newTable.flush();
        table.releaseRoot();
    }

    /// <summary>
    /// Removes rows from a table context by row id.
    /// </summary>
    private boolean removeTableRows(NodeId nodeId, IGenericList<NodeId> itemsNodeId)
    {
        TableContext table = openTable(nodeId);

        // When the table has as many rows as ids given and every row is listed, it is reset to its
        // default node instead of rebuilt, and true is returned. Type-14 tables reset to
        // 1550 and all others to 1549.
        if (table.getRowCount() == itemsNodeId.size() && table.getRowCount() == countListedRows(table, itemsNodeId))
        {
            long bid = nodeId.getType() == 14 ? 1550L : 1549L;
            getPstFile().moveNode(nodeId, new NodeId(bid));
            table.releaseRoot();
            return true;
        }

        // Otherwise the table is rebuilt as in updateTableRows, keeping only rows whose id is not
        // listed. false is returned even when rows were dropped.
        RecordBlock rowProperties = table.getRowLayout();
        TableContext newTable = createTableWithLayout(nodeId, rowProperties);
        IGenericEnumerator<EntryEnumerator> rows = table.enumerateRows(0, -1, null);
        while (rows.hasNext())
        {
            EntryEnumerator row = rows.next();
            boolean rowId = false;

            for (NodeId id : itemsNodeId)
            {
                if (row.getRowId() == id.getId())
                {
                    rowId = true;
                    break;
                }
            }

            if (!rowId)
            {
                newTable.appendRow(newTable.copyRow(table, row.getRowIndex()));
            }
        }

        newTable.flush();
        table.releaseRoot();
        return false;
    }

    /**
     * Counts the table rows whose id matches any listed id, so the result never exceeds the row
     * count. Duplicates in the list lower the result compared with the list size: three rows
     * against ids [a, a, b] count 2, so removeTableRows rebuilds instead of resetting.
     */
    private static int countListedRows(TableContext table, IGenericList<NodeId> itemsNodeId)
    {
        int count = 0;
        IGenericEnumerator<EntryEnumerator> rows = table.enumerateRows(0, -1, null);
        while (rows.hasNext())
        {
            EntryEnumerator row = rows.next();
            for (NodeId id : itemsNodeId)
            {
                if (row.getRowId() == id.getId())
                {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    private NodeId createTableFromProperties(NodeId nodeId, MapiPropertyCollection rowProperties)
    {
        // The context is cached on first use and reused by later calls for the same nodeId. A
        // different nodeId flushes it first, and closeNodeStores flushes and clears it.
        if (tableContext != null && tableNodeId.getId() != nodeId.getId())
        {
            tableContext.flush();
            tableContext = null;
        }

        if (tableContext == null)
        {
            tableContext = openTable(nodeId);
            tableNodeId = nodeId;
            // loadHeader runs only when a context is newly opened, before its first row is
            // appended.
            tableContext.loadHeader();
        }

        // writeRows encodes the collection as a row that appendRow adds. rowProperties must hold
        // tag 1743912963L, whose 32-bit value becomes the returned NodeId.
        tableContext.appendRow(tableContext.writeRows(rowProperties));
        return new NodeId(rowProperties.get_Item(1743912963L).getInt32() & 0x00000000FFFFFFFFL);
    }

    private int addAttachmentRecords(MapiAttachmentCollection attachments, IGenericList<NodeEntry> subnodes)
    {
        // With no attachments nothing is written and 0 is returned. Otherwise each attachment's
        // properties become a row written against layout node 1649. A non-null table entry is
        // appended to subnodes and its size returned so callers can add it to a total.
        if (attachments.size() != 0)
        {
            TableContext table = openTable(new NodeId(1649L));
            IGenericList<MapiPropertyCollection> rows = new List<MapiPropertyCollection>();
            for (MapiAttachment attachment : attachments)
            {
                rows.addItem(attachment.getProperties());
            }

            NodeEntry tableEntry = table.writeMappedRows(rows, subnodes);
            if (tableEntry != null)
            {
                subnodes.addItem(tableEntry);
                return tableEntry.getSize();
            }
        }
        return 0;
    }

    private int addAttachmentRows(IGenericList<MapiPropertyCollection> attachments, IGenericList<NodeEntry> subnodes)
    {
        // Write attachment rows.
        TableContext table = openTable(new NodeId(0x671));
        NodeEntry tableEntry = table.writeMappedRows(attachments, subnodes);
        if (tableEntry != null)
        {
            subnodes.addItem(tableEntry);
            return tableEntry.getSize();
        }
        return 0;
    }

    private NodeEntry toAttachmentEntry(MapiAttachment attachment)
    {
        MapiPropertyCollection properties = new MapiPropertyCollection();
        // Sets 0x0E200003 on the attachment itself before copying: the reported size when the tag
        // is already present, and the size plus 4 when it is not. For example, 1000 becomes 1004
        // for an attachment without the tag.
        attachment.setProperty(MapiProperty.createMapiPropertyFromLong(0x0E200003, attachment.getProperties().containsKey(0x0E200003) ? attachment.getAttachmentSize() : attachment.getAttachmentSize() + 4));

        if (attachment.getProperties().containsKey(0x0E200003))
        {
            attachment.setProperty(MapiProperty.createMapiPropertyFromLong(0x0E200003, attachment.getAttachmentSize()));
        }

        for (MapiProperty property : (IGenericCollection<MapiProperty>) attachment.getProperties().getValues())
        {
            MapiProperty newProperty;
            // Object properties are rebuilt as new MapiObjectProperty instances. When
            // isOutlookMessage() is true, the attachment is serialized into a MemoryStream through
            // writeEmbeddedMessage and stored as content; any other object keeps its data. The
            // inner properties and the OLE document format are copied over in both cases.
            if (property instanceof MapiObjectProperty)
            {
                MapiObjectProperty objectProperty = TypeCast.cast(property, MapiObjectProperty.class);
                newProperty = new MapiObjectProperty(property.getTag());

                if (objectProperty.isOutlookMessage())
                {
                    MemoryStream content = new MemoryStream();
                    attachment.writeEmbeddedMessage(content);
                    newProperty.setContent(content.toArray());
                }
                else
                {
                    newProperty.updateData(property.getData());
                }

                for (MapiProperty innerProperty : (IGenericCollection<MapiProperty>) objectProperty.getProperties().getValues())
                {
                    ((MapiObjectProperty) newProperty).getProperties().add(innerProperty.getTag(), innerProperty);
                }

                ((MapiObjectProperty) newProperty).setOleDocumentFormat(objectProperty.getOleDocumentFormat());
            }
            else
            {
                // An empty value gets a single zero byte, except tag 922812674L, which may stay
                // empty. The padding changes the attachment's own property, not only the copy.
                if (property.getData().length == 0 && property.getTag() != 922812674L)
                {
                    property.updateData(new byte[1]);
                }
                newProperty = new MapiProperty(property.getTag(), property.getData());
            }

            // Multi-value entries are carried over for both kinds. The collected properties become
            // a node-type-5 entry with no subnodes.
            newProperty.setMVEntries(property.getMVEntries());
            properties.add(newProperty.getTag(), newProperty);
        }

        return NodePropertyTable.buildNodeEntry(properties, null, (short) 5, this);
    }

    private int addRecipientRows(MapiRecipientCollection recipients, IGenericList<NodeEntry> subnodes)
    {
        // Same shape as addAttachmentRecords, using layout node 1682 and writeRecipients. Returns
        // 0 when there are no recipients or no entry.
        if (recipients.size() != 0)
        {
            TableContext table = openTable(new NodeId(1682L));
            NodeEntry tableEntry = table.writeRecipients(recipients);
            if (tableEntry != null)
            {
                subnodes.addItem(tableEntry);
                return tableEntry.getSize();
            }
        }
        return 0;
    }

    private NodeEntry readEmbeddedEntry(PstNodeStore nodeStore, BlockPointer nodeBid, byte[] valueBytes)
    {
        // nodeStore is the source store and this is the destination. The first 4 bytes of
        // valueBytes name the embedded node.
        NodeId nodeId = new NodeId(BitConverter.toUInt32(valueBytes, 0));

        NodeEntry entry;
        // A type-4 node is rebuilt as a full message entry from its recipients, properties and
        // attachments, with strings normalized when the source format version is 1. Any other type
        // has its block bytes copied into a new block in this file under a new type-9 node id.
        if (nodeId.getType() == 4)
        {
            NodePropertyTable reader = new NodePropertyTable(nodeBid, nodeId, nodeStore.pstFile);
            MapiRecipientCollection messageRecipients = nodeStore.readRecipients(reader.getBlock());
            MapiPropertyCollection messageProperties = reader.readCollection(nodeStore.getPstFile());
            if (nodeStore.getFormatVersion() == 1)
            {
                MapiUtils.normalizeStringProperties(messageProperties);
                for (MapiRecipient recipient : messageRecipients)
                {
                    MapiUtils.normalizeStringProperties(recipient.getProperties());
                }
            }

            IGenericList<NodeEntry> subnodes = new List<NodeEntry>();
            readAttachments(reader.getBlock(), nodeStore, subnodes);
            addRecipientRows(messageRecipients, subnodes);
            entry = NodePropertyTable.buildNodeEntry(messageProperties, subnodes, (short) 4, this);
        }
        else
        {
            byte[] nodeBytes = nodeStore.readBlockBytes(nodeBid);
            BlockPointer nodeBlock = getPstFile().writeBlock(nodeBytes);
            getPstFile().incrementNodeIndex((short) 9);
            NodeId id = getPstFile().createNodeId((short) 9);
            entry = new NodeEntry(id.getId(), nodeBlock.getRawValue(), 0L, getFormatVersion());
        }

        return entry;
    }

    private MapiRecipientCollection readRecipients(BlockPointer blockPointer)
    {
        MapiRecipientCollection recipients = new MapiRecipientCollection();
        // A zero raw pointer yields an empty collection without touching the file.
        if (blockPointer.getRawValue() != 0L)
        {
            IGenericEnumerator<EntryEnumerator> rows = enumerateBlockRows(blockPointer);
            while (rows.hasNext())
            {
                EntryEnumerator row = rows.next();
                MapiRecipient recipient = new MapiRecipient();
                for (MapiPropertyValue value : row)
                {
                    if ((value.getPropertyId() & 0x0000FFFF) == 0x000067F2 || (value.getPropertyId() & 0x0000FFFF) == 0x000067F3)
                    {
                        // Skip previous entry/next entry offset properties.
                        continue;
                    }

                    if (value.getData() == null)
                    {
                        continue;
                    }

                    recipient.setProperty(value.toMapiProperty(MapiUtils.getStringPropertyValue(value.getTag()), 6L));
                }

                // Set additional mandatory properties.
                recipient.setProperty(MapiProperty.createMapiPropertyFromBytes(267780354L, MapiPropertyWriter.littleEndianBytes4(recipients.size() * 3 + 2399141888L)));
                recipient.setProperty(MapiProperty.createMapiPropertyFromLong(0x30000003, recipients.size(), 0L));

                recipients.addMapiRecipient(recipient);
            }
        }
        return recipients;
    }

    private void readAttachments(BlockPointer messageBid, PstNodeStore nodeStore, IGenericList<NodeEntry> subnodes)
    {
        IGenericList<MapiPropertyCollection> attachmentProperties = new List<MapiPropertyCollection>();
        // Each attachment row id under the message block is read from the source store, normalized
        // when its format version is 1, and turned into a type-5 entry appended to subnodes. Its
        // properties are also kept for the attachment table.
        if (messageBid.getRawValue() != 0L)
        {
            // Open attachment table.
            IGenericEnumerator<Long> rows = nodeStore.getChildIds(messageBid);
            while (rows.hasNext())
            {
                Long rowIndex = rows.next();
                NodePropertyTable reader = new NodePropertyTable(messageBid, new NodeId(rowIndex.longValue()), nodeStore.pstFile);
                IGenericList<NodeEntry> subNodes = new List<NodeEntry>();
                MapiPropertyCollection properties = reader.readCollection(nodeStore.getPstFile());
                if (nodeStore.getFormatVersion() == 1)
                {
                    MapiUtils.normalizeStringProperties(properties);
                }
                for (MapiProperty property : (IGenericCollection<MapiProperty>) properties.getValues())
                {
                    // A value of type 0x000D names an embedded node. That node is copied into this
                    // store, and the new node id overwrites the first 4 bytes of the property's
                    // data in place, so the written attachment row points at the copy.
                    if (property.getDataType() == 0x000D)
                    {
                        NodeEntry nodeEntry = readEmbeddedEntry(nodeStore, reader.getBlock(), property.getData());
                        ArrayUtil.copy(Array.boxing(BitConverter.getBytesUInt32(nodeEntry.getNodeId().getId())), 0, Array.boxing(property.getData()), 0, 4);
                        subNodes.addItem(nodeEntry);
                    }
                }
                subnodes.addItem(NodePropertyTable.buildNodeEntry(properties, subNodes, (short) 5, this));
                attachmentProperties.addItem(properties);
                // When EvaluationLimits.getLimit() is 0, reading stops after three attachments.
                if (attachmentProperties.size() == 3 && EvaluationLimits.getLimit() == 0)
                {
                    break;
                }
            }
        }
        // Add the attachment records to the attachment table.
        if (attachmentProperties.size() != 0)
        {
            addAttachmentRows(attachmentProperties, subnodes);
        }
    }

    private void writeContentsLayout(long layoutNodeId)
    {
        // 71 entries. The wide columns end at 292 + 4 = 296, ten 1-byte columns at 296 to 305 give
        // 306, and ceil(71 / 8) = 9 more bytes give 315. Only createMessage uses this, for
        // appointment messages.
        RecordBlock dataLayout = new RecordBlock((byte) 71, 32L, 0L);
        dataLayout.getOffsets()[0] = 296;
        dataLayout.getOffsets()[1] = 296;
        dataLayout.getOffsets()[2] = 306;
        dataLayout.getOffsets()[3] = 315;

        int index = 0;
        dataLayout.getEntries()[index++] = new RecordEntry(1507331L, 20, (byte) 4, (byte) 5);
        dataLayout.getEntries()[index++] = new RecordEntry(1703967L, 12, (byte) 4, (byte) 3);
        dataLayout.getEntries()[index++] = new RecordEntry(3145792L, 276, (byte) 8, (byte) 65);

        dataLayout.getEntries()[index++] = new RecordEntry(3538947L, 60, (byte) 4, (byte) 15);
        dataLayout.getEntries()[index++] = new RecordEntry(3604511L, 28, (byte) 4, (byte) 7);
        dataLayout.getEntries()[index++] = new RecordEntry(3735616L, 40, (byte) 8, (byte) 9);
        dataLayout.getEntries()[index++] = new RecordEntry(4325407L, 24, (byte) 4, (byte) 6);

        dataLayout.getEntries()[index++] = new RecordEntry(5701643L, 296, (byte) 1, (byte) 13);
        dataLayout.getEntries()[index++] = new RecordEntry(5767179L, 297, (byte) 1, (byte) 14);
        dataLayout.getEntries()[index++] = new RecordEntry(6488075L, 303, (byte) 1, (byte) 64);

        dataLayout.getEntries()[index++] = new RecordEntry(7340063L, 68, (byte) 4, (byte) 17);
        dataLayout.getEntries()[index++] = new RecordEntry(7405826L, 72, (byte) 4, (byte) 18);
        dataLayout.getEntries()[index++] = new RecordEntry(235077663L, 56, (byte) 4, (byte) 12);
        dataLayout.getEntries()[index++] = new RecordEntry(235143199L, 52, (byte) 4, (byte) 11);
        dataLayout.getEntries()[index++] = new RecordEntry(235274304L, 32, (byte) 8, (byte) 8);

        dataLayout.getEntries()[index++] = new RecordEntry(235339779L, 16, (byte) 4, (byte) 4);
        dataLayout.getEntries()[index++] = new RecordEntry(235405315L, 48, (byte) 4, (byte) 10);
        dataLayout.getEntries()[index++] = new RecordEntry(236388355L, 8, (byte) 4, (byte) 2);
        dataLayout.getEntries()[index++] = new RecordEntry(237699075L, 248, (byte) 4, (byte) 56);
        dataLayout.getEntries()[index++] = new RecordEntry(238027010L, 92, (byte) 4, (byte) 22);

        dataLayout.getEntries()[index++] = new RecordEntry(238223380L, 96, (byte) 8, (byte) 23);
        dataLayout.getEntries()[index++] = new RecordEntry(238289154L, 104, (byte) 4, (byte) 24);
        dataLayout.getEntries()[index++] = new RecordEntry(238551043L, 116, (byte) 4, (byte) 27);
        dataLayout.getEntries()[index++] = new RecordEntry(238813442L, 112, (byte) 4, (byte) 26);
        dataLayout.getEntries()[index++] = new RecordEntry(238878978L, 108, (byte) 4, (byte) 25);

        dataLayout.getEntries()[index++] = new RecordEntry(245497859L, 260, (byte) 4, (byte) 59);
        dataLayout.getEntries()[index++] = new RecordEntry(271908895L, 208, (byte) 4, (byte) 48);
        dataLayout.getEntries()[index++] = new RecordEntry(276824067L, 132, (byte) 4, (byte) 31);
        dataLayout.getEntries()[index++] = new RecordEntry(277872643L, 244, (byte) 4, (byte) 55);

        dataLayout.getEntries()[index++] = new RecordEntry(278200323L, 240, (byte) 4, (byte) 54);
        dataLayout.getEntries()[index++] = new RecordEntry(278331395L, 64, (byte) 4, (byte) 16);
        dataLayout.getEntries()[index++] = new RecordEntry(805765184L, 152, (byte) 8, (byte) 36);
        dataLayout.getEntries()[index++] = new RecordEntry(805830720L, 84, (byte) 8, (byte) 21);
        dataLayout.getEntries()[index++] = new RecordEntry(806027522L, 204, (byte) 4, (byte) 47);

        dataLayout.getEntries()[index++] = new RecordEntry(806551810L, 76, (byte) 4, (byte) 19);
        dataLayout.getEntries()[index++] = new RecordEntry(906100739L, 120, (byte) 4, (byte) 28);
        dataLayout.getEntries()[index++] = new RecordEntry(1707474947L, 80, (byte) 4, (byte) 20);
        dataLayout.getEntries()[index++] = new RecordEntry(1743912963L, 0, (byte) 4, (byte) 0);
        dataLayout.getEntries()[index++] = new RecordEntry(1743978499L, 4, (byte) 4, (byte) 1);

        dataLayout.getEntries()[index++] = new RecordEntry(1845559299L, 256, (byte) 4, (byte) 58);
        dataLayout.getEntries()[index++] = new RecordEntry(2147483651L, 168, (byte) 4, (byte) 41);
        dataLayout.getEntries()[index++] = new RecordEntry(2147549195L, 298, (byte) 1, (byte) 29);
        dataLayout.getEntries()[index++] = new RecordEntry(2147680514L, 164, (byte) 4, (byte) 39);

        dataLayout.getEntries()[index++] = new RecordEntry(2147745856L, 196, (byte) 8, (byte) 46);
        dataLayout.getEntries()[index++] = new RecordEntry(2147811392L, 124, (byte) 8, (byte) 30);
        dataLayout.getEntries()[index++] = new RecordEntry(2147876928L, 172, (byte) 8, (byte) 42);
        dataLayout.getEntries()[index++] = new RecordEntry(2147942464L, 180, (byte) 8, (byte) 43);

        dataLayout.getEntries()[index++] = new RecordEntry(2148008194L, 144, (byte) 4, (byte) 34);
        dataLayout.getEntries()[index++] = new RecordEntry(2148532227L, 136, (byte) 4, (byte) 32);
        dataLayout.getEntries()[index++] = new RecordEntry(2148597763L, 140, (byte) 4, (byte) 33);
        dataLayout.getEntries()[index++] = new RecordEntry(2148667423L, 252, (byte) 4, (byte) 57);
        dataLayout.getEntries()[index++] = new RecordEntry(2148794379L, 304, (byte) 1, (byte) 68);

        dataLayout.getEntries()[index++] = new RecordEntry(2148859915L, 305, (byte) 1, (byte) 69);
        dataLayout.getEntries()[index++] = new RecordEntry(2148925451L, 299, (byte) 1, (byte) 38);
        dataLayout.getEntries()[index++] = new RecordEntry(2148991234L, 212, (byte) 4, (byte) 49);
        dataLayout.getEntries()[index++] = new RecordEntry(2149056576L, 216, (byte) 8, (byte) 50);
        dataLayout.getEntries()[index++] = new RecordEntry(2149122112L, 224, (byte) 8, (byte) 51);

        dataLayout.getEntries()[index++] = new RecordEntry(2149187648L, 232, (byte) 8, (byte) 52);
        dataLayout.getEntries()[index++] = new RecordEntry(2149253131L, 301, (byte) 1, (byte) 53);
        dataLayout.getEntries()[index++] = new RecordEntry(2149449731L, 284, (byte) 4, (byte) 66);
        dataLayout.getEntries()[index++] = new RecordEntry(2149580831L, 148, (byte) 4, (byte) 35);
        dataLayout.getEntries()[index++] = new RecordEntry(2149646339L, 160, (byte) 4, (byte) 37);

        dataLayout.getEntries()[index++] = new RecordEntry(2149711883L, 300, (byte) 1, (byte) 40);
        dataLayout.getEntries()[index++] = new RecordEntry(2149777666L, 188, (byte) 4, (byte) 44);
        dataLayout.getEntries()[index++] = new RecordEntry(2149842975L, 192, (byte) 4, (byte) 45);
        dataLayout.getEntries()[index++] = new RecordEntry(2149908491L, 302, (byte) 1, (byte) 60);
        dataLayout.getEntries()[index++] = new RecordEntry(2149974019L, 264, (byte) 4, (byte) 61);

        dataLayout.getEntries()[index++] = new RecordEntry(2150039555L, 268, (byte) 4, (byte) 62);
        dataLayout.getEntries()[index++] = new RecordEntry(2150105091L, 272, (byte) 4, (byte) 63);
        dataLayout.getEntries()[index++] = new RecordEntry(2150170627L, 288, (byte) 4, (byte) 67);
        dataLayout.getEntries()[index] = new RecordEntry(2150236191L, 292, (byte) 4, (byte) 70);

        writeLayout(layoutNodeId, dataLayout);
    }

    private byte[] buildLayoutBytes(RecordBlock layout)
    {
        // The layout data is a fixed 8-byte prefix followed by the serialized RecordBlock,
        // assembled through a builder set up like the one in writeTableNode. build(false) returns
        // the bytes.
        byte[] codeValues = new byte[] { (byte) 0xB5, 0x04, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00 };
        BlockState lastState = new BlockState(64L, 124, 12);
        GrowableLongTable growableLongTable = new GrowableLongTable(0, 0);
        growableLongTable.getSlots()[0] = lastState.getValue();
        BlockStore.Builder builder = new BlockStore.Builder(BlockPointer.empty(), 0, lastState, growableLongTable, new List<>());

        builder.append(codeValues);

        // Add record layout data to file.
        builder.append(layout.toBytes());
        return builder.build(false);
    }

    private void writeLayout(long layoutNodeId, RecordBlock layout)
    {
        byte[] data = buildLayoutBytes(layout);
        // writeNodeData stores the bytes under layoutNodeId with no subnodes, where
        // createTableWithLayout uses writeNewNodeData.
        getPstFile().writeNodeData(data, new NodeId(layoutNodeId), null, BlockPointer.empty());
    }

    private TableContext createTableWithLayout(NodeId layoutNodeId, RecordBlock layout)
    {
        // Copies the layout's offsets and entries into a fresh RecordBlock with the same count and
        // the 32 and 0 constants every layout here uses. The copy is written as new data for the
        // node, which is then reopened as a table context.
        RecordBlock adjustedLayout = new RecordBlock(layout.getCount(), 32L, 0L);
        for (int ii = 0; ii < layout.getOffsets().length; ii++)
        {
            adjustedLayout.getOffsets()[ii] = layout.getOffsets()[ii];
        }
        for (int ii = 0; ii < layout.getEntries().length; ii++)
        {
            adjustedLayout.getEntries()[ii] = layout.getEntries()[ii];
        }

        byte[] data = buildLayoutBytes(adjustedLayout);
        getPstFile().writeNewNodeData(data, layoutNodeId, null, BlockPointer.empty());
        return openTable(layoutNodeId);
    }

    @Override
    public final void dispose()
    {
        // closeResources(true) disposes the PstFile, and DisposeUtil.release runs afterwards.
        closeResources(true);
        DisposeUtil.release(this);
    }

    protected final void closeResources(boolean disposing)
    {
        // pstFile is nulled even when disposing is false, so later calls through getPstFile() meet
        // null. A second dispose skips the dispose call because of the null check.
        if (disposing && pstFile != null)
        {
            pstFile.dispose();
        }
        pstFile = null;
    }
}
