package com.aspose.email;

import com.aspose.email.internal.core.UnsignedInt;
import com.aspose.email.internal.strings.Decimal;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.IGenericEnumerator;
import com.aspose.email.system.collections.generic.List;

/**
 * A B-tree on a heap (BTH) with unsigned 32-bit keys, as a table context keeps its row index in
 * it: row ids to row indexes.
 */
class BTreeOnHeap extends PageIndex
{
    BTreeOnHeap(BlockStore store, long root)
    {
        super(store, root);
    }

    /**
     * Enumerates the records in key order.
     */
    final Entries enumerateEntries()
    {
        return new Entries(this);
    }

    /**
     * Enters a new record.
     */
    final void insert(UnsignedInt key, byte[] value)
    {
        // Widened through its unsigned long value, so keys at or above 2^31 stay positive.
        // Example: 0xFFFFFFFF becomes 4294967295.
        insert(Decimal.fromUInt32(UnsignedInt.toLong(key)), value);
    }

    /**
     * Writes the page being filled; the header then holds the root of the tree.
     */
    final void commit()
    {
        flush();
    }

    /**
     * The records of the tree, read one by one: hasNext reads the next record and next returns
     * it, as often as it is called.
     */
    static class Entries implements IGenericEnumerator<BTreeRecord>
    {
        private final BTreeOnHeap owner;
        private final PageIndex.EntryEnumerator source;
        private BTreeRecord current;

        Entries(BTreeOnHeap owner)
        {
            this.owner = owner;
            source = owner.enumerate();
        }

        /**
         * Gets the number of records in the tree.
         */
        final int getCount()
        {
            // Counts with a fresh enumerator, so the one this object walks keeps its place.
            return owner.enumerate().countEntries();
        }

        @Override
        public boolean hasNext()
        {
            if (!source.hasNext())
            {
                // Past the end, next returns null.
                current = null;
                return false;
            }
            // next returns the record read here, so hasNext must be called before each next.
            current = new BTreeRecord(source.getCurrent());
            return true;
        }

        @Override
        public BTreeRecord next()
        {
            return current;
        }

        @Override
        public void reset()
        {
            source.reset();
        }

        @Override
        public void dispose()
        {
            source.dispose();
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Lays out a page of records: each key in the given key size followed by its value in the rest
     * of the record span, in key order.
     */
    static class PageBuilder
    {
        private final int span;
        private final Dictionary<UnsignedInt, Object> entries;

        PageBuilder(int span, Dictionary<UnsignedInt, Object> entries)
        {
            this.span = span;
            this.entries = entries;
        }

        /**
         * Returns the bytes of the page; values of a leaf page (level 0) and child heap ids of an
         * index page take the same place, so the level does not change the layout.
         */
        final byte[] build(byte keySize, byte level)
        {
            List<UnsignedInt> keys = new List<UnsignedInt>(entries.getKeys());
            // Sorted so the page holds its records in ascending key order.
            keys.sort();
            // A page with no entries gives an empty array.
            byte[] result = new byte[keys.size() * span];
            int offset = 0;
            for (UnsignedInt key : keys)
            {
                byte[] keyBytes = BitConverter.getBytesUInt64(UnsignedInt.toLong(key));
                // Only the first keySize bytes of the key's 64-bit form are written; keySize must
                // not be above 8.
                System.arraycopy(keyBytes, 0, result, offset, keySize & 0xFF);
                byte[] value = (byte[]) entries.get_Item(key);
                // Values longer than the room left after the key are cut, and shorter ones leave
                // zeros. Example: span 8 with keySize 4 leaves 4 bytes per value.
                System.arraycopy(value, 0, result, offset + (keySize & 0xFF), Math.min(value.length, span - (keySize & 0xFF)));
                offset += span;
            }
            return result;
        }
    }
}
