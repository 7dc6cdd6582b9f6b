/*
 * Holds one entry made of a key, a kind and two flag bytes. An entry is built either from those
 * parts or by unpacking a 64-bit value with BitConverter: bytes 0–3 become the key, bytes 4–5 the
 * kind, and bytes 6 and 7 the two flags.
 */
package com.aspose.email;

import com.aspose.email.system.BitConverter;

class RecordEntry {
    private final long key;
    private final int kind;
    private final byte firstFlag;
    private final byte secondFlag;

    public RecordEntry(long key, int kind, byte firstFlag, byte secondFlag) {
        this.key = key;
        this.kind = kind;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    /**
     * The byte positions follow BitConverter's byte order; key and kind are read as unsigned, so
     * neither is negative.
     */
    public RecordEntry(long value) {
        byte[] buffer = BitConverter.getBytesUInt64(value);
        key = BitConverter.toUInt32(buffer, 0);
        kind = BitConverter.toUInt16(buffer, 4);
        firstFlag = buffer[6];
        secondFlag = buffer[7];
    }

    public byte getSecondFlag() {
        return secondFlag;
    }

    public byte getFirstFlag() {
        return firstFlag;
    }

    public int getKind() {
        return kind;
    }

    public long getKey() {
        return key;
    }

    /**
     * Keeps the low 16 bits of the key; for example, key 0x12345678 gives 0x5678.
     */
    public int getLowWord() {
        long uint = key & 0xFFFFFFFFL;
        return (int) (uint & 0xFFFFL);
    }
}
