/*
 * Parses a property stream: readProperty fetches the stream named by the entry and parseProperties
 * walks its buffer. parseBlock first consumes the header, storing one id byte as a property, then
 * the loop cuts the rest into 16-byte entries. Each entry's first four bytes form a little-endian
 * tag, and its last eight bytes become the value. advance and tryAdvance move a one-element offset
 * array shared by these steps; advance throws on overrun, and readProperty catches that so a
 * truncated stream just ends parsing.
 */
package com.aspose.email;

import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.io.MemoryStream;

class MapiPropertyHandler extends AbstractPropertyFilter {
    @Override
    public long getTag() {
        return 9223372036854774807L;
    }

    @Override
    public void readProperty(MapiPropertyContainer container, PropertyEntry propertyEntry, MsgStorage storageStream) {
        ArgumentChecks.requireNonNull(storageStream, "storageStream");

        byte[] propertyBuffer = null;

        // Properties added before a MapiMessageParseException stay in the container, because
        // parsing stops without rolling anything back.
        try {
            final MemoryStream stream = storageStream.getStream(propertyEntry.getName());
            propertyBuffer = stream.getBuffer();

            // Extract properties from the property buffer byte array
            parseProperties(container, propertyBuffer);
        } catch (MapiMessageParseException ex) {
            // a truncated property stream ends parsing silently
        }
    }

    /**
     * Builds a little-endian value from the four bytes at srcOffset, taking the highest byte first
     * and shifting lower ones in, so bytes 01 02 03 04 give 0x04030201.
     */
    public static long readUInt32At(byte[] buffer, int srcOffset) {
        int value = 0;
        srcOffset += 3;
        value = buffer[srcOffset] & 0xff; // & 0xff keeps bytes over 0x7f from turning negative
        for (int idx = 1; idx < 4; ++idx) {
            value <<= 8;
            value += buffer[srcOffset - idx] & 0xff;
        }
        return value;
    }

    /**
     * Consumes the header, moving offset[0] along; each advance throws once a move would reach or
     * pass the buffer length.
     */
    public void parseBlock(MapiPropertyContainer container, byte[] buffer, int[] offset) {
        int length = buffer.length;

        // 8 skip
        advance(offset, 0x8, length);

        // next id
        final long id = readUInt32At(buffer, offset[0]) & 0xffL;
        // Only the low byte of the 32-bit value at offset 8 is kept, stored as the 8-byte form of
        // a long.
        container.setProperty(new MapiProperty(1717698563L, 6L, BitConverter.getBytesInt64(id)));

        advance(offset, 0x4, length);

        readUInt32At(buffer, offset[0]);

        // 11 skip
        advance(offset, 0xb, length);

        // 8 more bytes are skipped when they are all zero
        boolean allBytesNull = true;
        // Peeks at the 8 bytes after offset 23 without moving; when all are zero the offset ends
        // at 31 instead of 23, so entries begin at 32 rather than 24.
        for (int byteIndex = 0; byteIndex < 8; byteIndex++) {
            allBytesNull &= buffer[offset[0] + byteIndex] == 0;
        }
        if (allBytesNull) {
            advance(offset, 0x8, length);
        }
    }

    public void parseProperties(MapiPropertyContainer container, byte[] buffer) {
        int bufferOffset = 0;
        int bufferLen = buffer.length;

        int[] offset = {bufferOffset};
        parseBlock(container, buffer, offset);
        // The offset now sits on the last header byte, 23 or 31, one before the first entry.
        bufferOffset = offset[0];
        long tag = 0;

        int type;

        int blockListIdx = 0;
        while (bufferOffset < bufferLen) {
            // property entries are 16 bytes long
            offset[0] = bufferOffset;
            // Moves from the last byte of one entry to the last byte of the next; a trailing entry
            // shorter than 16 bytes fails the bound and ends the loop.
            if (!tryAdvance(offset, 0x10, bufferLen)) {
                break;
            }

            bufferOffset = offset[0];

            // With the offset at 39, the entry spans bytes 24 to 39.
            final int entryOffset = bufferOffset - 15;

            tag = buffer[entryOffset + 3] & 0xff; // & 0xff keeps bytes over 0x7f from turning negative
            // Shifts in bytes 2, 1 and 0 after byte 3, so bytes 1F 00 37 00 give tag 0x0037001F.
            for (int i = 2; i >= 0; i--) {
                tag = (tag << 8) + (buffer[entryOffset + i] & 0xff);
            }

            // Byte 4 of the entry becomes the property's type argument, separate from the tag's
            // low 16 bits checked below.
            type = (int) (buffer[entryOffset + 4] & 0xff);

            int tagType = (int) (tag & 0xFFFF);
            if (!MapiProperty.isExcludedType(tagType)) {

                // The value is the entry's last 8 bytes; the tag itself is passed as the property
                // id.
                container.setProperty(
                        createProperty(
                                buffer,
                                entryOffset + 8,
                                8L,
                                type,
                                tag));
            }
        }
    }

    /**
     * Takes len bytes of src from srcOff as the value; parseProperties passes 8, the size of an
     * entry's value field.
     */
    static MapiProperty createProperty(byte[] src, long srcOff, long len, long type, long id) {
        byte[] dest = new byte[(int) len];
        Array.copy(Array.boxing(src), srcOff, Array.boxing(dest), 0, len);
        return new MapiProperty(id, type, dest);
    }

    /**
     * Moves offset[0] only when the result stays below maxOffset; otherwise throws
     * MapiMessageParseException, which readProperty catches.
     */
    public static void advance(int[] offset, int count, int maxOffset) {
        if (offset[0] + count < maxOffset) {
            offset[0] += count;
        } else {
            throw new MapiMessageParseException();
        }
    }

    /**
     * Uses the same bound as advance but reports failure by returning false, leaving the offset
     * unchanged.
     */
    public static boolean tryAdvance(int[] offset, int count, int maxOffset) {
        if (offset[0] + count < maxOffset) {
            offset[0] += count;
            return true;
        } else {
            return false;
        }
    }
}
