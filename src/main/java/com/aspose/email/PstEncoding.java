package com.aspose.email;

/**
 * The checks and encodings of the PST file format: the block CRC, the block signature, and the
 * permutative and cyclic encodings of block data ([MS-PST] 5.1 to 5.5).
 */
final class PstEncoding
{
    private PstEncoding()
    {
    }

    /**
     * Computes the CRC of the bytes: CRC-32 starting at 0, without a final XOR.
     */
    static long computeCrc(byte[] data)
    {
        // The result is compared with the CRC fields stored in the header.
        return MapiUtils.computeHash(data);
    }

    /**
     * Computes the signature of a block or page from its file offset and its block id.
     */
    static int computeSignature(long offset, long bid)
    {
        // Only the low 32 bits of offset XOR bid matter: their high word is folded onto the low
        // word. For example, offset 0x4200 and bid 0x24 give 0x4224.
        long value = offset ^ bid;
        return (int) (((value >>> 16) ^ value) & 0xFFFF);
    }

    /**
     * Computes the signature of a block or page from its file offset and its block id.
     */
    static int computeSignature(long offset, BlockPointer bid)
    {
        return computeSignature(offset, bid.getRawValue());
    }

    /**
     * Encodes (or decodes) the bytes in place with the permutative encoding.
     */
    static void permute(byte[] data, boolean encode)
    {
        MapiUtils.transformBlocks(data, encode);
    }

    /**
     * Encodes or decodes the bytes in place with the cyclic encoding keyed by the low 32 bits of
     * the block id; the same call does both.
     */
    static void applyCyclic(byte[] data, long key)
    {
        MapiUtils.decryptWithKey(data, key);
    }

    /**
     * Returns the first bytes followed by the second.
     */
    static byte[] prepend(byte[] first, byte[] second)
    {
        // Null arrays throw. An empty array gives a copy of the other one.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
