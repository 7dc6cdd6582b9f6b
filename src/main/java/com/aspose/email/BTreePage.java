package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * A 512-byte page of the node B-tree (page type 129) or of the block B-tree (page type 128):
 * its entries, its level (0 for a leaf) and its trailer.
 */
class BTreePage
{
    private final List<IndexRecord> entries = new List<IndexRecord>();
    private final OleTreeEntry trailer = new OleTreeEntry();
    private final byte level;
    private final int format;
    /**
     * Null until setHandle is called.
     */
    private BlockHandle handle;

    BTreePage(int pageType, byte level, int format)
    {
        trailer.setFlags(pageType);
        this.level = level;
        this.format = format;
    }

    final List<IndexRecord> getEntries()
    {
        return entries;
    }

    final byte getEntryCount()
    {
        // Fits a byte while the page holds no more than getMaxEntryCount entries, 41 at most.
        return (byte) entries.size();
    }

    /**
     * Gets the size of one entry: 24 bytes for index entries and block entries and 32 bytes for
     * node entries in the Unicode format, half of that in the ANSI format.
     */
    final byte getEntrySize()
    {
        int size = level != 0 || trailer.getFlags() == 128 ? 24 : 32;
        // Format 0 is taken as Unicode here; any other value halves the size.
        return (byte) (format == 0 ? size : size / 2);
    }

    /**
     * Gets how many entries fit in the page: 488 bytes of entries in the Unicode format, 496 in
     * the ANSI format.
     */
    final byte getMaxEntryCount()
    {
        // Example: a Unicode node leaf holds 488 / 32 = 15 entries, an ANSI one 496 / 16 = 31.
        return (byte) ((format == 0 ? 488 : 496) / getEntrySize());
    }

    final byte getLevel()
    {
        return level;
    }

    /**
     * Gets the page trailer: the page type, the signature, the CRC and the page id.
     */
    final OleTreeEntry getTrailer()
    {
        return trailer;
    }

    /**
     * Gets the reference the page was read from.
     */
    final BlockHandle getHandle()
    {
        return handle;
    }

    final void setHandle(BlockHandle value)
    {
        handle = value;
    }
}
