/*
 * Describes a block with a one-byte entry count, four int offsets, a size and a timestamp header,
 * plus an entry array sized from the count. toBytes serializes all of these. The entry array is
 * created empty and handed out directly by getEntries, so callers fill its slots in place.
 * getFlags and getOffsets return the same int array, so a write through either one shows up in
 * toBytes.
 */
package com.aspose.email;

import com.aspose.email.internal.io.BinaryWriter;
import com.aspose.email.system.io.MemoryStream;

class RecordBlock {
    private final byte count;
    private final int[] flags = new int[4];
    private final long size;
    private final RecordEntry[] entries;
    private TimestampHeader header;

    public RecordBlock(byte count, long size, long header) {
        this.count = count;
        this.size = size;
        this.header = new TimestampHeader(header);
        // The mask reads count as unsigned, so the array has between 0 and 255 slots; a count byte
        // of -1 gives 255 slots, not a negative size.
        entries = new RecordEntry[this.count & 0xFF];
    }

    public RecordEntry[] getEntries() {
        return entries;
    }

    public TimestampHeader getHeader() {
        return header;
    }

    public long getSize() {
        return size;
    }

    public int[] getFlags() {
        return flags;
    }

    /**
     * Gets the four row offsets (the same array as getFlags): the end of the 8- and 4-byte
     * columns, of the 2-byte columns, of the 1-byte columns and of the cell bitmap.
     */
    public int[] getOffsets() {
        return flags;
    }

    public byte getCount() {
        return count;
    }

    /**
     * Writes a '|' marker, the count byte, the four ints, the size, the header bits and a zero
     * long, then key, kind, firstFlag and secondFlag for each entry. Each value uses the
     * BinaryWriter overload for its Java type. Every entry slot must be filled first, because a
     * null slot throws NullPointerException when its key is read.
     */
    public byte[] toBytes() {
        MemoryStream ms = new MemoryStream();
        try {
            BinaryWriter bw = new BinaryWriter(ms);
            bw.write((byte) '|');

            bw.write(getCount());

            int[] flags = getFlags();
            for (int flag : flags) {
                bw.write(flag);
            }

            bw.write(size);

            bw.write(header.getBits());
            bw.write(0L);

            RecordEntry[] entries = getEntries();
            for (RecordEntry finder : entries) {
                bw.write(finder.getKey());
                bw.write(finder.getKind());
                bw.write(finder.getFirstFlag());
                bw.write(finder.getSecondFlag());
            }

            bw.flush();
            return ms.toArray();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    /**
     * Replaces the header with a new object instead of changing it, so a TimestampHeader obtained
     * earlier from getHeader keeps the old bits.
     */
    public void setHeader(long header) {
        this.header = new TimestampHeader(header);
    }
}
