package com.aspose.email;

import com.aspose.email.internal.io.BinaryReader;

/**
 * The header of a PST file: the version, the counters, the encoding, the next ids and the root
 * structure. The offsets of the fields that are written back are worked out from the format.
 */
class PstHeader
{
    private long magic;
    private long crcPartial;
    private int magicClient;
    private int version;
    private int clientVersion;
    private byte platformCreate;
    private byte platformAccess;
    private long unusedBid;
    private long nextBlockId;
    private long nextPageId;
    private long unique;
    private long[] nodeIdCounters;
    private PstRoot root;
    private long align;
    private byte sentinel;
    private int cryptMethod;
    private long crcFull;

    final void setMagic(long value)
    {
        magic = value;
    }

    final void setCrcPartial(long value)
    {
        crcPartial = value;
    }

    final void setMagicClient(int value)
    {
        magicClient = value;
    }

    /**
     * Gets the file version: 14 or 15 for ANSI files, 23 for Unicode files, 36 for Unicode files
     * with 4 KB pages.
     */
    final int getVersion()
    {
        return version;
    }

    final void setVersion(int value)
    {
        version = value;
    }

    final void setClientVersion(int value)
    {
        clientVersion = value;
    }

    final void setPlatformCreate(byte value)
    {
        platformCreate = value;
    }

    final void setPlatformAccess(byte value)
    {
        platformAccess = value;
    }

    final void setUnusedBid(long value)
    {
        unusedBid = value;
    }

    final long getNextBlockId()
    {
        return nextBlockId;
    }

    final void setNextBlockId(long value)
    {
        nextBlockId = value;
    }

    final long getNextPageId()
    {
        return nextPageId;
    }

    final void setNextPageId(long value)
    {
        nextPageId = value;
    }

    /**
     * Gets the write counter of the file.
     */
    final long getUnique()
    {
        return unique;
    }

    final void setUnique(long value)
    {
        unique = value;
    }

    /**
     * Gets the next unique value, the write counter, as table rows store it for their version.
     */
    final long getNextUniqueId()
    {
        return unique;
    }

    /**
     * Gets the counters of node ids, one for each node type.
     */
    final long[] getNodeIdCounters()
    {
        return nodeIdCounters;
    }

    final void setNodeIdCounters(long[] value)
    {
        nodeIdCounters = value;
    }

    final PstRoot getRoot()
    {
        return root;
    }

    final void setRoot(PstRoot value)
    {
        root = value;
    }

    final void setAlign(long value)
    {
        align = value;
    }

    final void setSentinel(byte value)
    {
        sentinel = value;
    }

    /**
     * Gets the encoding of block data: 0 none, 1 permutative, 2 cyclic.
     */
    final int getCryptMethod()
    {
        return cryptMethod;
    }

    final void setCryptMethod(int value)
    {
        cryptMethod = value;
    }

    final void setCrcFull(long value)
    {
        crcFull = value;
    }

    /**
     * Gets the layout of the file: 0 for Unicode (64-bit ids and offsets), 1 for ANSI (32-bit).
     */
    final int getFormatVersion()
    {
        // Versions 23 and up, including 36, use the Unicode layout. Any lower version, even an
        // unknown one, is read as ANSI.
        return version >= 23 ? 0 : 1;
    }

    /**
     * Gets the kind of store: 0 for a personal store (PST), 1 for an offline store (OST).
     */
    final int getEncryptionType()
    {
        return magicClient == 0x4F53 ? 1 : 0;
    }

    /**
     * Gets the end of the file, which grows with the blocks written.
     */
    final long getLastNodeBid()
    {
        return root.getFileEof();
    }

    private int width()
    {
        // Size of one offset or count in the ROOT fields: 8 bytes for Unicode, 4 for ANSI.
        return getFormatVersion() == 0 ? 8 : 4;
    }

    final int getNextBlockIdOffset()
    {
        // Unicode and ANSI headers order these fields differently, so the next block id is at 516
        // in one and at 24 in the other.
        return getFormatVersion() == 0 ? 516 : 24;
    }

    final int getNextPageIdOffset()
    {
        return getFormatVersion() == 0 ? 32 : 28;
    }

    final int getNodeIdCountersOffset()
    {
        return getFormatVersion() == 0 ? 44 : 36;
    }

    final int getFileEofOffset()
    {
        // The ROOT fields sit one width apart around the free space field, and root must be set
        // first or these throw. With width 8 and that field at 200, the EOF is at 184, the last
        // AMap at 192, the free pages at 208, the node root at 216 and the block root at 232.
        return (int) root.getAMapFreeOffset() - 2 * width();
    }

    final int getAMapLastOffset()
    {
        return (int) root.getAMapFreeOffset() - width();
    }

    final int getAMapFreeOffset()
    {
        return (int) root.getAMapFreeOffset();
    }

    final int getPMapFreeOffset()
    {
        return (int) root.getAMapFreeOffset() + width();
    }

    final int getNbtRootOffset()
    {
        return (int) root.getAMapFreeOffset() + 2 * width();
    }

    /**
     * Each B-tree root takes two widths, so the block root starts two widths after the node root.
     */
    final int getBbtRootOffset()
    {
        return (int) root.getAMapFreeOffset() + 4 * width();
    }

    final int getAMapValidOffset()
    {
        return (int) root.getValidFlagOffset();
    }

    /**
     * Checks the partial CRC (the 471 bytes after the first 8) and, for Unicode files, the full
     * CRC (the 516 bytes after the first 8). The reader is left after the bytes read.
     */
    final boolean isCrcValid(BinaryReader reader)
    {
        // Both checks start at byte 8, leaving the magic and the partial CRC field out.
        reader.getBaseStream().seek(8L, 0);
        if (PstEncoding.computeCrc(reader.readBytes(471)) != crcPartial)
        {
            return false;
        }
        // ANSI headers have no full CRC, so the partial one decides.
        if (getFormatVersion() != 0)
        {
            return true;
        }
        // Seeks back so that the full check starts at the same byte as the partial one.
        reader.getBaseStream().seek(8L, 0);
        return PstEncoding.computeCrc(reader.readBytes(516)) == crcFull;
    }
}
