/*
 * Computes the 16-bit CRC used to check BinHex data, and reads and writes big-endian integers.
 * Each CRC method shifts data bits in one at a time, most significant first, into a register that
 * starts at 0. The register is XORed with the generator 0x1021 whenever a set bit leaves its top.
 * Because data bits enter the register, the final CRC needs two zero bytes after the data:
 * computeCrc appends them itself, while callers of updateCrc and updateCrcByte finish with
 * crcOfZeroPadding.
 */
package com.aspose.email;

class Crc16 {

    Crc16() {
    }

    static int crcOfZeroPadding(int crc) {
        byte[] zeros = new byte[2];
        return Crc16.updateCrc(zeros, 0, zeros.length, crc);
    }

    /**
     * Feeds the same byte count times, for runs of repeated bytes; a count of 0 or less leaves crc
     * unchanged.
     */
    static int updateCrcByte(byte value, int count, int crc) {
        int result = crc;
        while (0 < count--) {
            byte current = value;
            for (int j = 0; j < 8; ++j) {
                int highBit = (result & 65535) & 32768;
                // The bit shifted out is saved first. When it is clear, bit 16 of the shifted
                // value is zero, so the register stays within 16 bits either way.
                result = (result & 65535) << 1 | (current & 255) >> 7;
                if ((highBit & 65535) != 0) {
                    result = result & 65535 ^ 4129;
                }
                current = (byte)((current & 255) << 1);
            }
        }
        return result;
    }

    static int updateCrc(byte[] bytes, int offset, int count, int crc) {
        Guard.notNull(bytes, "bytes");
        int result = crc;
        for (int i = offset; i < offset + count; ++i) {
            byte current = bytes[i];
            for (int j = 0; j < 8; ++j) {
                int highBit = (result & 65535) & 32768;
                result = (result & 65535) << 1 | (current & 255) >> 7;
                if ((highBit & 65535) != 0) {
                    result = result & 65535 ^ 4129;
                }
                current = (byte)((current & 255) << 1);
            }
        }
        return result;
    }

    /**
     * CRC of the first count bytes, starting from 0 and including the two zero bytes; a header's
     * stored CRC is compared against this.
     */
    static int computeCrc(byte[] bytes, int count) {
        int result = 0;
        for (int i = 0; i < count; ++i) {
            byte current = bytes[i];
            for (int j = 0; j < 8; ++j) {
                int highBit = (result & 65535) & 32768;
                result = (result & 65535) << 1 | (current & 255) >> 7;
                if ((highBit & 65535) != 0) {
                    result = result & 65535 ^ 4129;
                }
                current = (byte)((current & 255) << 1);
            }
        }
        // Feed two zero bytes to complete the checksum.
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 8; ++j) {
                int highBit = (result & 65535) & 32768;
                result = (result & 65535) << 1;
                if ((highBit & 65535) == 0) continue;
                result = result & 65535 ^ 4129;
            }
        }
        return result;
    }

    /**
     * Big-endian, high byte first; only the low 32 bits of value are written, and the return value
     * is the byte count, 4.
     */
    static int writeInt32(byte[] bytes, int offset, long value) {
        bytes[offset] = (byte)((value & -16777216) >> 24);
        bytes[offset + 1] = (byte)((value & 16711680) >> 16);
        bytes[offset + 2] = (byte)((value & 65280) >> 8);
        bytes[offset + 3] = (byte)(value & 255);
        return 4;
    }

    static int writeInt16(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte)(((value & 65535) & 65280) >> 8);
        bytes[offset + 1] = (byte)((value & 65535) & 255);
        return 2;
    }

    /**
     * Big-endian; a first byte of 0x80 or more gives a negative int.
     */
    static int readInt32(byte[] bytes, int offset) {
        return (int)(((((long)(bytes[offset] & 255) << 8 & 0xFFFFFFFFL | (long)(bytes[offset + 1] & 255)) << 8 & 0xFFFFFFFFL | (long)(bytes[offset + 2] & 255)) << 8 & 0xFFFFFFFFL | (long)(bytes[offset + 3] & 255)) & 0xFFFFFFFFL);
    }

    /**
     * Big-endian, always in the range 0 to 65535.
     */
    static int readInt16(byte[] bytes, int offset) {
        return (int)(((long)(bytes[offset] & 255) << 8 & 0xFFFFFFFFL | (long)(bytes[offset + 1] & 255)) & 0xFFFFFFFFL);
    }
}
