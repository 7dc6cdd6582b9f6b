/*
 * Tracks free space in one region as a bitmap and reserves runs in it. findFree turns a byte count
 * into either a run of whole 512-byte sectors, one map byte each, or a run of 64-byte slots, one
 * bit each, marks them used, and returns an address offset from the store node's raw value.
 * markFree clears bits again. The shared freeBitsHint holds the size of the last failed request,
 * so equal or larger requests return -1 without scanning, and markFree resets it.
 */
package com.aspose.email;

import com.aspose.email.internal.core.MathHelper;

class BlockAllocationMap {
    private final OleTreeEntry store;
    /**
     * Serves as one bit per 64-byte slot on the slot path and as one byte per 512-byte sector on
     * the sector path.
     */
    private final byte[] bits;
    private final long offset;

    BlockAllocationMap(byte[] bits, OleTreeEntry store, long offset) {
        this.store = store;
        this.bits = bits;
        this.offset = offset;
    }

    public final byte[] getData() {
        return bits;
    }

    final OleTreeEntry getTrailer() {
        return store;
    }

    public final long getIndex() {
        return offset;
    }

    /**
     * Marks count slots as used, most significant bit first: slot 9 lands in byte 1 under mask
     * 0x40.
     */
    public final void setBits(int startIndex, int count) {
        for (int i = 0; i < count; i++) {
            int idx = startIndex + i;
            int mask = 1 << (7 - (idx % 8));
            bits[idx / 8] |= mask;
        }
    }

    public final void markFree(int startIndex, int count) {
        for (int i = 0; i < count; i++) {
            int idx = startIndex + i;
            int mask = 1 << (7 - (idx % 8));
            bits[idx / 8] &= ~mask;
        }
        // A max with Integer.MAX_VALUE always yields Integer.MAX_VALUE, so freeing anything clears
        // the failure hint and the next findFree scans again.
        freeBitsHint = MathHelper.max(Integer.MAX_VALUE, freeBitsHint + count);
    }

    /**
     * Returns the address of a newly reserved region, or -1 when nothing fits. Exact multiples of
     * 512 take whole sectors. Other sizes take 64-byte slots rounded up, so a
     * 100-byte request reserves 2 slots.
     */
    public final long findFree(int bytesNeeded) {
        // Returns at once when a request of this size or smaller has already failed since the last
        // markFree.
        if (bytesNeeded >= freeBitsHint) {
            return -1;
        }
        // Only bits below 8 * 496 = 3968 are searched.
        final int ALLOCATION_MAP_RESERVED_BITS = 8 * 496;
        long startAddress = store.getNode().getRawValue();
        // A zero-byte request also counts as an exact multiple and takes the sector path.
        int exactSectorCount;
        // whole 512-byte sectors are taken from the byte-per-sector map
        if ((exactSectorCount = bytesNeeded / 512)
                * 512 == bytesNeeded) {
            return allocateSectors(startAddress, exactSectorCount);
        }
        // otherwise look for a run of free 64-byte slots, one bit each
        int blocksRequired = (bytesNeeded + 63) / 64;
        int blocksAccumulated = 0;
        // The scan starts at bit 8, so the eight slots of the first byte are never handed out.
        int bitIndex = 8;
        while (bitIndex < ALLOCATION_MAP_RESERVED_BITS) {
            if (blocksAccumulated == blocksRequired) {
                break;
            }

            int fullBytes;
            // Runs of 0xFF bytes are skipped whole and break any run being built.
            if ((fullBytes = countFullBytes(bitIndex)) != 0) {
                bitIndex += fullBytes * 8;
                blocksAccumulated = 0;
            }

            if (bitIndex >= ALLOCATION_MAP_RESERVED_BITS) {
                break;
            }

            int remaining = (blocksRequired - blocksAccumulated);
            // Whole zero bytes are taken only while at least 8 slots are still needed, capped at
            // remaining / 8 so the run does not overshoot.
            int zeroBytes = remaining < 8 ? 0 : countZeroBytes(bitIndex,
                    remaining / 8);
            blocksAccumulated += 8 * zeroBytes;
            bitIndex += 8 * zeroBytes;
            if (bitIndex >= ALLOCATION_MAP_RESERVED_BITS
                    || blocksAccumulated == blocksRequired) {
                break;
            }

            // Scans the current byte bit by bit: clear bits extend the run, and a set bit restarts
            // it at zero and skips the set bits after it. Example: 2 slots are needed and byte 1
            // holds 0x80. Bit 8 is used and bits 9 and 10 are clear, so the loop ends with
            // bitPosition 3, bitIndex becomes 11, and the run starts at 11 - 2 = 9, giving
            // startAddress + 576.
            boolean foundZeros;
            byte byteValue = this.bits[bitIndex / 8];
            int bitPosition = 0;
            while (bitPosition != 8) {
                foundZeros = false;
                for (; bitPosition < 8 && blocksAccumulated < blocksRequired; blocksAccumulated++, bitPosition++) {
                    int mask = 1 << (7 - bitPosition);
                    if ((byteValue & 0xff & mask) != 0) {
                        foundZeros = true;
                        break;
                    }
                }

                if (!foundZeros) {
                    break;
                }

                blocksAccumulated = 0;

                for (; bitPosition < 8; bitPosition++) {
                    int mask = 1 << (7 - bitPosition);
                    if ((byteValue & 0xff & mask) == 0) {
                        break;
                    }
                }
            }

            // Advances past the bits examined; when the run completes mid-byte, this lands just
            // after its last slot.
            bitIndex += bitPosition;
        }

        if (blocksAccumulated == blocksRequired) {
            // bitIndex points one past the run, so subtracting its length gives the first slot.
            int startBit = bitIndex - blocksAccumulated;
            setBits(startBit, blocksAccumulated);
            return startAddress + (startBit * 64);
        }

        // Records the failed size so that equal or larger requests return -1 without scanning.
        freeBitsHint = bytesNeeded;
        return -1;
    }

    /**
     * Counts consecutive fully used bytes from the byte holding bitIndex, stopping at the array
     * end.
     */
    private int countFullBytes(int bitIndex) {
        int startIndex;
        int i = (startIndex = bitIndex / 8);
        for (; i < bits.length && bits[i] == -1; i++) ;
        return (i - startIndex);
    }

    /**
     * Counts consecutive all-clear bytes from the byte holding bitIndex, at most byteCount and
     * never past the array end.
     */
    private int countZeroBytes(int bitIndex, int byteCount) {
        int startIndex;
        int i = (startIndex = bitIndex / 8);
        int end = MathHelper.min(startIndex + byteCount, bits.length);

        for (; i < end && bits[i] == 0; i++) ;
        return (i - startIndex);
    }

    /**
     * Starts at Integer.MAX_VALUE, so before any failure only a request of that exact size is
     * rejected.
     */
    private int freeBitsHint = Integer.MAX_VALUE;

    /**
     * Each map byte from index 1 stands for one 512-byte sector, with 0 meaning free and 0xFF
     * meaning used, and a run must end before byte 496. A mismatch at offset j moves the search
     * start to i + 1 + j. The first fit at index i is filled with 0xFF and returns pageStart + i *
     * 512, so index 3 gives pageStart + 1536.
     */
    private long allocateSectors(long pageStart, int requiredBits) {
        int size = (512 - 8 * 2) - requiredBits + 1;
        for (int i = 1; i < size; ) {
            int j;
            for (j = 0; j < requiredBits && bits[j + i] == 0; j++) ;
            if (j == requiredBits) {
                for (int k = 0; k < requiredBits; k++) {
                    bits[k + i] = (byte) 0xFF;
                }

                long result = pageStart + (i * 512);
                return result;
            }

            i += 1 + j;
        }

        // A failed sector search records its size in bytes as the hint.
        freeBitsHint = requiredBits * 512;
        return -1;
    }
}
