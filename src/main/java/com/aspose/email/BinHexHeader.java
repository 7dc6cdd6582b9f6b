/*
 * Holds the fields of a BinHex header and converts between them and their byte layout. The layout
 * is the name length, the name, a version byte, then big-endian file type, creator, flags, data
 * fork length and resource fork length, and a two-byte CRC. The parsing constructor validates and
 * reads an array in this layout, and toBytes writes it back with a recomputed CRC. Crc16 supplies
 * both the checksum and the integer encoding.
 */
package com.aspose.email;

import com.aspose.email.internal.core.ArrayHelper;
import com.aspose.email.internal.types.TypeHelper;
import com.aspose.email.system.Array;
import com.aspose.email.system.exceptions.ArgumentException;

class BinHexHeader implements Cloneable {

    private int version;
    private byte[] name;
    private int nameLength;
    private long dataLength;
    private int fileType;
    private int creator;
    private int flags;
    private long resourceLength;
    private int headerCrc;

    public BinHexHeader() {
    }

    /**
     * The array may be longer than the header, as the decoder's 128-byte buffer is; only the first
     * name length plus 22 bytes are read.
     */
    public BinHexHeader(byte[] header) {
        int storedCrc;
        int computedCrc;
        Guard.notNull(header, "header");
        if (header.length < 23) {
            throw new ArgumentException("header too small");
        }
        // A name of n bytes needs n + 22 bytes in all: length 1, name n, version 1, 18 bytes of
        // fields, and a CRC of 2.
        if (header.length - 22 < (header[0] & 255)) {
            throw new BadFormatException("header incomplete");
        }
        if (63 < (header[0] & 255) || 1 > (header[0] & 255)) {
            throw new BadFormatException("Invalide name length");
        }
        // The CRC covers everything before the stored CRC, which sits at 2 + n + 18; for a 5-byte
        // name that is offset 25.
        if ((computedCrc = Crc16.computeCrc(header, 2 + (header[0] & 255) + 18)) != (storedCrc = Crc16.readInt16(header, 2 + (header[0] & 255) + 18))) {
            throw new BadFormatException("Invalid Crc");
        }
        // Only version 0 is accepted.
        if (header[1 + (header[0] & 255)] != 0) {
            throw new BadFormatException("Unsupported Version");
        }
        this.nameLength = header[0] & 255;
        this.name = new byte[this.nameLength];
        ArrayHelper.copy(Array.boxing(header), 1, Array.boxing(this.name), 0, this.nameLength);
        this.version = header[1 + (header[0] & 255)] & 255;
        int fieldsStart = 2 + (header[0] & 255);
        this.fileType = Crc16.readInt32(header, fieldsStart);
        this.creator = Crc16.readInt32(header, fieldsStart + 4);
        // Flags are 16 bits, kept unsigned.
        this.flags = Crc16.readInt16(header, fieldsStart + 8) & 65535;
        this.dataLength = Crc16.readInt32(header, fieldsStart + 10);
        this.resourceLength = Crc16.readInt32(header, fieldsStart + 14);
        this.headerCrc = storedCrc;
    }

    public final BinHexHeader copy() {
        BinHexHeader binHexHeader = (BinHexHeader)this.cloneObject();
        binHexHeader.name = this.name == null ? null : TypeHelper.castAs(Array.boxing(this.name).deepClone(), byte[].class);
        return binHexHeader;
    }

    public final byte[] toBytes() {
        int start = 0;
        // Same size as parsing requires: a 5-byte name gives 27 bytes.
        byte[] bytes = new byte[1 + this.getNameLength() + 1 + 4 + 4 + 2 + 4 + 4 + 2];
        int pos = 0;
        bytes[pos++] = (byte)this.nameLength;
        ArrayHelper.copy(Array.boxing(this.name), 0, Array.boxing(bytes), pos, this.nameLength);
        pos += this.getNameLength();
        bytes[pos++] = (byte)this.version;
        pos += Crc16.writeInt32(bytes, pos, this.fileType);
        pos += Crc16.writeInt32(bytes, pos, this.creator);
        pos += Crc16.writeInt16(bytes, pos, this.flags);
        pos += Crc16.writeInt32(bytes, pos, this.dataLength);
        pos += Crc16.writeInt32(bytes, pos, this.resourceLength);
        // headerCrc is refreshed here, so each call also updates this object.
        this.headerCrc = Crc16.computeCrc(bytes, start + pos);
        Crc16.writeInt16(bytes, start + pos, this.headerCrc);
        return bytes;
    }

    public final long getDataLength() {
        return this.dataLength;
    }

    public final int getNameLength() {
        return this.nameLength;
    }

    public final long getResourceLength() {
        return this.resourceLength;
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException cloneNotSupportedException) {
            throw new IllegalStateException(cloneNotSupportedException);
        }
    }
}
