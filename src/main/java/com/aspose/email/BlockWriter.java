/*
 * Builds the block tree that holds a node's data in the PST store, appending bytes and writing
 * them out as 8176-byte data blocks. Full blocks are listed in pageRefs, and every 1021 of them
 * are written as a DataBlock leaf whose pointer moves to indexRefs. finish writes what remains and
 * returns the root: a single block when none was flushed, a leaf when only blocks are listed, or
 * an IndirectBlock over the leaves. To extend existing data, loadChain must run before appending,
 * since it reloads the tail of the current tree.
 */
package com.aspose.email;

import com.aspose.email.internal.types.TypeHelper;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;

class BlockWriter {

    /**
     * Full data blocks not yet grouped under a leaf.
     */
    private final IGenericList<BlockPointer> pageRefs = new List<BlockPointer>();
    /**
     * Leaves already written, or kept from the loaded tree.
     */
    private final IGenericList<BlockPointer> indexRefs = new List<BlockPointer>();
    private final PstFile store;
    /**
     * Bytes of the unfinished last block.
     */
    private byte[] pending;
    /**
     * Blocks read by loadChain that finish frees, because their contents are rewritten.
     */
    private final IGenericList<BlockPointer> allRefs = new List<BlockPointer>();

    BlockWriter(PstFile store) {
        this.store = store;
    }

    void setPending(byte[] pending) {
        this.pending = pending;
    }

    /**
     * Only the last block at each level is reopened. Earlier full blocks and leaves are kept by
     * pointer, while the root and each last child are queued in allRefs, and the last data block's
     * bytes become pending.
     */
    void loadChain(NodeId nodeId, NodeId parentId) {
        BlockRecord item = store.findNbtEntry(nodeId);
        NodeEntry nodeEntry = store.getNodeEntry(item.getSubBid(), parentId);
        Page rootPage = store.readPageByBid(nodeEntry.getBid());
        allRefs.addItem(nodeEntry.getBid());
        if (TypeHelper.isInstance(rootPage, RawDataBlock.class)) {
            pending = ((RawDataBlock) rootPage).getData();
        } else {
            DataBlock leafNode = TypeHelper.castAs(rootPage, DataBlock.class);
            if (leafNode != null) {
                collectFromLeafNode(leafNode);
            } else {
                IndirectBlock indexNode = TypeHelper.castAs(rootPage, IndirectBlock.class);
                collectFromIndexNode(indexNode);
            }
        }
    }

    void appendBytes(byte[] data) {
        if (pending != null) {
            // Pad the pending data to a full block once the new data would overflow it.
            if (pending.length <= 8176 && pending.length + data.length > 8176) {
                pending = MapiUtils.concatBytes(pending, new byte[8176 - pending.length]);
                pageRefs.addItem(store.writeBlock(pending));
                pending = null;
                // Each leaf lists at most 1021 blocks, so a full list is written out and cleared.
                if (pageRefs.size() == 1021) {
                    writeLeafBlock(pageRefs.size() * 8176);
                }
            }
        }
        pending = MapiUtils.concatBytes(pending, data);
    }

    BlockPointer finish() {
        // finalSize counts the bytes under the leaf still being built, and each earlier leaf adds
        // 1021 full blocks. With two earlier leaves, three listed blocks and 100 bytes pending,
        // finalSize = 3 × 8176 + 100 = 24628 and totalSize = 2 × 8347696 + 24628 = 16720020.
        long finalSize = pageRefs.size() * 8176
                + (pending != null ? pending.length : 0);
        long totalSize = (indexRefs.size() * 1021) * 8176
                + finalSize;
        // Old blocks are released before new ones are written. Kept blocks are not in allRefs, so
        // they stay referenced by the new tree.
        for (BlockPointer id : allRefs) {
            store.freeBidEntry(id);
        }
        if (indexRefs.size() != 0) {
            // extended mode
            if (pending != null) {
                pageRefs.addItem(store.writeBlock(pending));
                pending = null;
            }
            writeLeafBlock(finalSize);
            return writeIndexBlock(totalSize);
        } else if (pageRefs.size() != 0) {
            // regular mode
            if (pending != null) {
                pageRefs.addItem(store.writeBlock(pending));
                pending = null;
            }
            return writeLeafBlock(finalSize);
        } else {
            // direct mode
            return store.writeBlock(pending);
        }
    }

    /**
     * Writes a leaf over the listed blocks, records it in the block table and clears the list. Its
     * pointer is also added to indexRefs, so a later index block includes it.
     */
    private BlockPointer writeLeafBlock(long finalSize) {
        DataBlock pageRecord = new DataBlock();
        pageRecord.setBlockCount(pageRefs.size() & 65535);
        pageRecord.setTotalSize(finalSize);
        for (BlockPointer blockId : pageRefs) {
            pageRecord.getChildren().addItem(blockId);
        }
        BlockHandle recordPos = store.writePage(pageRecord);
        store.writeBbtEntry(new BbtEntry(recordPos, pageRecord.getSize() & 65535, 2));
        pageRefs.clear();
        indexRefs.addItem(recordPos.getPointer());
        return recordPos.getPointer();
    }

    /**
     * All children but the last are full blocks reused as they are. The last may be partial, so
     * its bytes are reloaded into pending and written again with the appended data.
     */
    private void collectFromLeafNode(DataBlock leafNode) {
        for (int i = 0; i < leafNode.getChildren().size(); i++) {
            if (i != (leafNode.getChildren().size() - 1)) {
                pageRefs.addItem(leafNode.getChildren().get_Item(i));
            } else {
                allRefs.addItem(leafNode.getChildren().get_Item(i));
                pending = ((RawDataBlock) store.readPageByBid(leafNode.getChildren().get_Item(i))).getData();
            }
        }
    }

    /**
     * An index is handled likewise: earlier leaves are kept, and the last one is opened so its
     * blocks continue to fill.
     */
    private void collectFromIndexNode(IndirectBlock indexNode) {
        for (int i = 0; i < indexNode.getChildren().size(); i++) {
            if (i != (indexNode.getChildren().size() - 1)) {
                indexRefs.addItem(indexNode.getChildren().get_Item(i));
            } else {
                allRefs.addItem(indexNode.getChildren().get_Item(i));
                DataBlock innerLeaf = (DataBlock) store.readPageByBid(indexNode.getChildren().get_Item(i));
                collectFromLeafNode(innerLeaf);
            }
        }
    }

    private BlockPointer writeIndexBlock(long totalSize) {
        IndirectBlock indexRecord = new IndirectBlock();
        indexRecord.setBlockCount(indexRefs.size() & 65535);
        indexRecord.setTotalSize(totalSize);
        for (BlockPointer bid : indexRefs) {
            indexRecord.getChildren().addItem(bid);
        }
        BlockHandle pos = store.writePage(indexRecord);
        store.writeBbtEntry(new BbtEntry(pos, indexRecord.getSize() & 65535, 2));
        return pos.getPointer();
    }
}
